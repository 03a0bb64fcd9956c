/*
 * Builds a modal input dialog that asks for one line of text and, in the four-argument form, also
 * a priority of low, medium or high. Both constructors assign the parent before calling jbInit,
 * because jbInit reads localized button texts and background colours from it. jbInit lays out the
 * rows and the OK and Cancel buttons, and the constructor then packs and centres the dialog. A
 * caller invokes a Show method, which blocks inside setVisible(true) until OK, Cancel, Escape or
 * the close box disposes the dialog, and then reads the field values. flagCancel starts true and
 * only the OK handler sets it false, so callers check it after Show returns.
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

public class SMPDialogInput extends JDialog
{
  /**
   * Source of localized strings through getProperty and of the mainBackground and secondBackground
   * colours; it must be set before jbInit runs.
   */
  MainFrame parent;
  JPanel panel1 = new JPanel(), textAreaPane=new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JLabel jLabel1 = new JLabel(), jLabel2 = new JLabel();
  public JTextField InputField;
  public PriorityComboBox priorityComboBox;
  JButton jButtonOK = new JButton(), jButtonCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  FlowLayout fLayout1 = new FlowLayout();

  /**
   * True means the entered text should be ignored; read it only after Show has returned.
   */
  public boolean flagCancel = true;

  public SMPDialogInput(MainFrame parent, String strTitle, String label)
  {
    this.parent = parent;

    setTitle(strTitle);
    this.InputField = new JTextField();
    this.jLabel1.setText(label);

    try {
      jbInit();
      pack();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = getSize();
      // The size is clamped to the screen only for the position arithmetic, e.g. screen 1920x1080
      // and dialog 300x120 give a location of (810, 480).
      if (dlgSize.height > screenSize.height)
        dlgSize.height = screenSize.height;
      if (dlgSize.width > screenSize.width)
        dlgSize.width = screenSize.width;
      setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
      // Pressing Enter anywhere in the dialog fires OK.
      getRootPane().setDefaultButton(this.jButtonOK);
      setVisible(false);
    }
    catch(Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }

    // The single-input form hides the priority row and leaves jLabel2 without text, so only the
    // first row shows.
    this.priorityComboBox.setVisible(false);
    this.textAreaPane.setVisible(false);

    // Closing through the title bar counts as a cancel.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        flagCancel = true;
        dispose();
      }
    });
  }


  public SMPDialogInput(MainFrame parent, String strTitle, String label1, String label2)
  {
    this.parent = parent;
    setTitle(strTitle);
    this.jLabel1.setText(label1);
    this.jLabel2.setText(label2);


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
      getRootPane().setDefaultButton(this.jButtonOK);
      setVisible(false);
    }
    catch(Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }

    // Escape is bound only in this constructor; it disposes without touching flagCancel, which
    // stays true unless OK was pressed, so Escape reads as a cancel.
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      };
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        flagCancel = true;
        dispose();
      }
    });
  }

  private void jbInit() throws Exception
  {
    this.priorityComboBox = new PriorityComboBox();
    // Index 1 is the second item, so the priority defaults to medium.
    this.priorityComboBox.setSelectedIndex(1);
    this.InputField = new JTextField();
    this.textAreaPane.add(this.priorityComboBox);
    JPanel tmpPane = new JPanel();
    tmpPane.add(this.InputField);
    // The dialog counts as cancelled until OK is pressed.
    this.flagCancel = true;
    this.panel1.setLayout(this.borderLayout1);
    this.jButtonOK.setText(this.parent.getProperty("ButOk")); //按鈕的文字
    this.jButtonOK.addActionListener(new SMPDialogInput_jButtonOK_actionAdapter(this));
    this.jButtonCancel.setText(this.parent.getProperty("ButCancel")); //按鈕的文字
    this.jButtonCancel.addActionListener(new SMPDialogInput_jButtonCancel_actionAdapter(this));
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // Modality is what makes setVisible(true) in Show block until the dialog is closed.
    this.setModal(true);
    setResizable(false);

    addFocusListener(new SMPDialogInput_this_focusAdapter(this));
    this.InputField.setText("");
    this.InputField.setPreferredSize(new Dimension(150, 24));
    this.priorityComboBox.setPreferredSize(new Dimension(150, 24));
    this.fLayout1.setAlignment(FlowLayout.RIGHT);
    this.fLayout1.setHgap(10);
    this.jPanel1.setLayout(this.fLayout1);
    this.jPanel2.setLayout(this.gridBagLayout1);
    getContentPane().add(this.panel1);

    this.panel1.add(this.jPanel1, BorderLayout.SOUTH);
    this.jPanel1.setBackground(this.parent.secondBackground);
    this.jPanel1.add(this.jButtonOK, null);
    this.jPanel1.add(this.jButtonCancel, null);
    this.panel1.add(this.jPanel2, BorderLayout.CENTER);
    this.jPanel2.setBackground(this.parent.mainBackground);

    tmpPane.setBackground(parent.mainBackground);
    this.textAreaPane.setBackground(parent.mainBackground);

    // A grid position of -1 places each component after the previous one, and a gridwidth of 0
    // ends the row, giving row one as label plus text field and row two as jLabel2 plus the
    // priority pane.
    this.jPanel2.add(this.jLabel1,  new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 20), 0, 0)); 
    this.jPanel2.add(tmpPane,       new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
    this.jPanel2.add(this.jLabel2,  new GridBagConstraints(-1, -1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 20), 0, 0)); 
    this.jPanel2.add(this.textAreaPane, new GridBagConstraints(-1, -1, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 8), 0, 0));
  }

  /**
   *  取回輸入框資訊
   *  @return String[] 回傳input和要使用的priority
  */
  public String []Show()
  {
    // Repacking lets the layout adapt to any text changed since construction.
    pack();
    setVisible(true);
    String[] s=new String[2];
    s[0] = this.InputField.getText();
    // The priority is returned as its index text, "0" for low, "1" for medium or "2" for high;
    // both entries are filled even after a cancel.
    s[1] = String.valueOf(this.priorityComboBox.getSelectedIndex());
    return (s);
  }

  /**
   * Replaces the title and first label, shows the dialog modally and returns the field text
   * whether or not the user cancelled.
   */
  public String Show(String strTitle, String message)
  {
    setTitle(strTitle);
    this.jLabel1.setText(message);

    pack();
    setVisible(true);

    return (this.InputField.getText());
  }

  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Together with dispose this ends the modal wait in Show with the cancelled state.
    this.flagCancel = true;
    setVisible(false);
    dispose();
  }

  void jButtonOK_actionPerformed(ActionEvent e)
  {
    setVisible(false);
    this.flagCancel = false;
    dispose();
  }

  /**
   * Combo box whose three entries come from the parent's properties; as a SetTextCall it can
   * rebuild them on demand.
   */
  public class PriorityComboBox extends JComboBox implements SetTextCall
  {
    public PriorityComboBox()
    {
      setText();
    }

    public void makeItemStrings()
    {
      addItem(SMPDialogInput.this.parent.getProperty("SplitMirror_CboxLow"));
      addItem(SMPDialogInput.this.parent.getProperty("SplitMirror_CboxMedium"));
      addItem(SMPDialogInput.this.parent.getProperty("SplitMirror_CboxHigh"));
    }

    public void setText()
    {
      // Clearing first keeps repeated calls from duplicating entries; after a rebuild the
      // selection falls back to the first entry rather than the medium default set in jbInit.
      removeAllItems();
      makeItemStrings();
    }
  }  // end of class PriorityComboBox

  void this_focusGained(FocusEvent e)
  {
  }
}
