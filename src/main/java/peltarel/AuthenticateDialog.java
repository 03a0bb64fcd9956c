/*
 * Modal dialog that asks for a user name and password. setVisible(true) centres it, clears both
 * fields and presets opt to 1, then blocks until the dialog is hidden. Ok stores the trimmed user
 * and the password and sets opt to 0; Cancel sets 1. Callers read opt, user and pwd after
 * setVisible returns.
 */
package peltarel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class AuthenticateDialog extends JDialog{
	JTextField txt_user=new JTextField(15);
	JPasswordField txt_pwd=new JPasswordField(15);
	JButton but_ok=new JButton("Ok");
	JButton but_cancel=new JButton("Cancel");
	/**
	 * Set only on Ok; otherwise they keep values from an earlier showing.
	 */
	String user;
	String pwd;
	MainFrame parent;
	/**
	 * 0 after Ok, 1 after Cancel or any other close.
	 */
	int opt;
	public AuthenticateDialog(MainFrame parent){
		super(parent.desk,"Authenticate Dialog",true);
		this.parent=parent;
		try{
			jbinit();
		}catch(Exception e){}
		pack();
	}
	public void setVisible(boolean vis){
		if (vis){
			Point loc=parent.getLocation();
			Dimension dim=parent.desk.getSize();
			Dimension dim2=this.getSize();
			// Adds half the size difference to the parent's location. Example: an 800x600 desk and
			// a 300x150 dialog shift it by 250 and 225.
			loc.x+=(dim.width-dim2.width)/2;
			loc.y+=(dim.height-dim2.height)/2;
			this.setLocation(loc);
			txt_pwd.setText("");
			txt_user.setText("");
			// Preset so closing from the title bar reads as cancel.
			opt=1;
		}
		super.setVisible(vis);
	}
	/**
	 * Rows: user at 0, password at 1, and the button panel at 2 spanning both columns.
	 */
	private void jbinit(){
		this.getContentPane().setLayout(new GridBagLayout());
		this.getContentPane().add(new JLabel("User:"),new GridBagConstraints(0,0,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(20,15,10,10),0,0));
		this.getContentPane().add(txt_user,new GridBagConstraints(1,0,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(20,0,10,10),0,0));
		this.getContentPane().add(new JLabel("Password:"),new GridBagConstraints(0,1,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,15,15,10),0,0));
		this.getContentPane().add(txt_pwd,new GridBagConstraints(1,1,1,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,15,10),0,0));
		JPanel pane=new JPanel();
		this.getContentPane().add(pane,new GridBagConstraints(0,2,2,1,0.0,0.0,
			GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,20,0),0,0));
		pane.add(but_ok);
		pane.add(but_cancel);

		But_ActionListener but_action=new But_ActionListener();
		but_ok.addActionListener(but_action);
		but_cancel.addActionListener(but_action);

		but_ok.setActionCommand("ok");
		but_cancel.setActionCommand("cancel");
	}
	class But_ActionListener implements ActionListener{
		public void actionPerformed(ActionEvent evt){
			if (evt.getActionCommand().equals("ok")){
				user=txt_user.getText().trim();
				// Not trimmed, unlike the user name.
				pwd=new String(txt_pwd.getPassword());
				opt=0;
			}else if (evt.getActionCommand().equals("cancel")){
				opt=1;
			}
			// Goes through the override above; with false it only hides, which releases the
			// blocked caller.
			setVisible(false);
		}
	}
}
