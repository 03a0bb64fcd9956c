/*
 * Modal text-input dialog in two forms: the three-argument constructor shows a single text field,
 * and the four-argument one adds a second label with a wrapping text area. Both constructors build
 * and centre the dialog but leave it hidden. A Show method packs it and calls setVisible(true),
 * which blocks until OK, Cancel, the close button or, in the four-argument form, Escape ends it,
 * and then reads the entered text. Button and focus events reach the handler methods through the
 * small adapter classes.
 */
package veltevan.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.MainFrame;

import tool.Tool;

public class DialogInput extends JDialog {
	MainFrame parent;
	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JPanel jPanel2 = new JPanel();

	JPanel textAreaPane = new JPanel();

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	public JTextField InputField;

	public JTextArea InputArea;

	JButton jButtonOK = new JButton();

	JButton jButtonCancel = new JButton();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	FlowLayout fLayout1 = new FlowLayout();

	/**
	 * Reset to true by jbInit, Cancel and window closing, and set false only by OK; callers read
	 * it after Show to learn whether the entry was confirmed.
	 */
	public boolean flagCancel = true;

	public DialogInput(MainFrame frame, String title, String label) {
		parent = frame;
		setTitle(title);
		InputField = new JTextField();

		jLabel1.setText(label);
		try {
			jbInit();
			pack();

			// The size is clamped to the screen only for computing the top-left corner that
			// centres the dialog.
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = getSize();
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
			getRootPane().setDefaultButton(jButtonOK);
			// Left hidden so that a Show call, not construction, starts the modal wait.
			setVisible(false);

		} catch (Exception ex) {
			// A layout failure is logged and printed, and construction goes on with whatever was
			// built.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}

		// single-field mode: the text area row is hidden
		InputArea.setVisible(false);
		textAreaPane.setVisible(false);

		// Closing through the title bar counts as a cancel.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				dispose();
			}
		});
	}

	/**
	 * Two-field form: label1 sits beside the text field and label2 beside the text area, which
	 * stays visible.
	 */
	public DialogInput(MainFrame frame, String title, String label1, String label2) {
		parent = frame;
		setTitle(title);
		jLabel1.setText(label1);
		jLabel2.setText(label2);

		try {
			jbInit();
			pack();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dlgSize = getSize();
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
			getRootPane().setDefaultButton(jButtonOK);
			setVisible(false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}

		// Escape closes the dialog
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
		// Bound on the root pane for WHEN_IN_FOCUSED_WINDOW, so Escape works whichever component
		// has focus; it disposes the dialog without touching flagCancel.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				dispose();
			}

		});
	}

	/**
	 * Creates InputField and InputArea, so both constructors call it before using them; the grid
	 * puts the first label and field in row 0 and the second label and text area in row 1.
	 */
	private void jbInit() throws Exception {
		InputField = new JTextField();
		InputArea = new JTextArea("", 5, 14);
		InputArea.setLineWrap(true);
		textAreaPane.add(new JScrollPane(InputArea));

		JPanel tmpPane = new JPanel();
		tmpPane.add(InputField);
		flagCancel = true;
		panel1.setLayout(borderLayout1);
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK.addActionListener(new DialogInput_jButtonOK_actionAdapter(this));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel.addActionListener(new veltevan.dialog.DialogInput_jButtonCancel_actionAdapter(this));
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setModal(true);
		this.setResizable(false);
		this.addFocusListener(new veltevan.dialog.DialogInput_this_focusAdapter(this));
		InputField.setText("");
		InputField.setColumns(13);
		fLayout1.setAlignment(FlowLayout.RIGHT);
		fLayout1.setHgap(10);
		jPanel1.setLayout(fLayout1);

		jPanel2.setLayout(gridBagLayout1);
		this.getContentPane().add(panel1);

		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.setBackground(MainFrame.secondBackground);
		jPanel1.add(jButtonOK, null);
		jPanel1.add(jButtonCancel, null);

		panel1.add(jPanel2, BorderLayout.CENTER);

		jPanel2.setBackground(MainFrame.mainBackground);
		tmpPane.setBackground(MainFrame.mainBackground);
		textAreaPane.setBackground(MainFrame.mainBackground);

		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 20), 0, 0));

		jPanel2.add(tmpPane, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));

		jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 20), 0, 0));

		jPanel2.add(textAreaPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 0, 0));

	}

	/**
	 * Blocks in setVisible(true) until the modal dialog is dismissed, then returns the field text
	 * at index 0 and the area text at index 1; text is returned even after a cancel, so check
	 * flagCancel.
	 */
	public String[] Show() {

		pack();
		setVisible(true);

		String[] s = new String[2];
		s[0] = InputField.getText();
		s[1] = InputArea.getText();

		return s;
	}

	/**
	 * Retitles and relabels the dialog before showing it, then returns only the field text once it
	 * is dismissed.
	 */
	public String Show(String strTitle, String message) {
		setTitle(strTitle);
		jLabel1.setText(message);
		pack();
		setVisible(true);
		return InputField.getText();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		flagCancel = true;
		setVisible(false);
		dispose();
	}

	void jButtonOK_actionPerformed(ActionEvent e) {
		setVisible(false);
		flagCancel = false;
		dispose();
	}

	void this_focusGained(FocusEvent e) {
	}
}
