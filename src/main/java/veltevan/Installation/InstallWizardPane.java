package veltevan.Installation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.view.layout.NaviNodePane;

/**
 * Tree pane "Installation wizard": tells what the wizard does and opens it
 * (AdvanceInstallWizardPaneNew: creation type, drives and RAID level, snapshot space,
 * host mapping, summary; it creates what the summary shows).
 */
public class InstallWizardPane extends NaviNodePane {
	AdvanceInstallWizardPaneNew wizard;

	JLabel labAbout = new JLabel();
	JPanel panButton = new JPanel();
	JButton butStart = new JButton();

	public InstallWizardPane(MainFrame parent) {
		// The key names the tree node and the title that setTitleText shows.
		super(parent, "configInstallWizardString");
		init();
	}

	protected void jbInit() throws Exception {
		butStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butStart_actionPerformed(e);
			}
		});
		panButton.setLayout(new FlowLayout(FlowLayout.LEFT));
		panButton.setBackground(MainFrame.mainBackground);
		panButton.add(butStart);
		add(labAbout, BorderLayout.CENTER);
		add(panButton, BorderLayout.SOUTH);
	}

	public void setText() {
		setTitleText();
		// Wrapped in html so that the JLabel breaks the long text into lines.
		labAbout.setText("<html>" + parent.getProperty("NewInstallationWizard_Label_Welcome") + "</html>");
		butStart.setText(parent.getProperty("configQuickInstallationWizardString"));
	}

	/** Opens a new wizard (it is modal and ends by creating what its summary shows, or by cancel). */
	void butStart_actionPerformed(ActionEvent e) {
		// A new wizard on each click, so nothing from an earlier run carries over.
		wizard = new AdvanceInstallWizardPaneNew(parent);
		wizard.setVisible(true);
	}
}
