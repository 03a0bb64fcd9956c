/*
 * Forwards each action event from the button it is registered on to
 * AboutFrameOrigin.button1_actionPerformed, passing the event unchanged.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutFrameOrigin_button1_actionAdapter implements ActionListener{
	
	AboutFrameOrigin adaptee ;
	
	AboutFrameOrigin_button1_actionAdapter(AboutFrameOrigin adaptee){
		this.adaptee = adaptee ;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.button1_actionPerformed(e) ;
	}
	
}
