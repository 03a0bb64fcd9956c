package veltevan.view.layout;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;

import tool.Tool;

/*
	Shows the icon of an undecorated dialog over a copy of the screen behind it,
	so that the dialog looks transparent around the icon.
*/
public class TransparentComponent extends JComponent {
	public ImageIcon showicon;
	JDialog dialog;
	Image background;

	public TransparentComponent(JDialog dialog) {
		this.dialog = dialog;
	}

	public void Init() {
		// A missing or zero-sized icon gives 1×1, so the size and the capture rectangle stay
		// valid.
		int w = showicon == null ? 1 : Math.max(1, showicon.getIconWidth());
		int h = showicon == null ? 1 : Math.max(1, showicon.getIconHeight());
		setPreferredSize(new Dimension(w, h));
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		try {
			// The screen centre is captured, so the background matches only while the dialog is
			// centred and not yet on screen.
			background = new Robot().createScreenCapture(new Rectangle((screen.width - w) / 2, (screen.height - h) / 2, w, h));
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			// Without a capture, only the icon is painted over the normal background.
			background = null;
		}
	}

	protected void paintComponent(Graphics g) {
		if (background != null)
			g.drawImage(background, 0, 0, this);
		if (showicon != null)
			showicon.paintIcon(this, g, 0, 0);
	}
}
