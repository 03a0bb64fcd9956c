package peltarel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Top-level window that hosts MainFrame panes in its content pane.
 */
public class DeskFrame extends JFrame {
	JPanel deskPane;
	  BorderLayout borderLayout1 = new BorderLayout();
	  JMenuBar jMenuBar1 = new JMenuBar();
	  JMenu jMenu1 = new JMenu();
	  JMenuItem menuItem_backupService = new JMenuItem();

	  public DeskFrame() {
	    try {
	      setDefaultCloseOperation(EXIT_ON_CLOSE);
	      // Colours are set up before jbInit builds any pane that reads them.
	      veltevan.DesktopFrame.initColors();	// the colour scheme the panes read from veltevan.MainFrame
	      jbInit();
	      // Opens the first pane at startup. The handler never reads the event, so passing null is
	      // accepted.
	      menuItem_backupService_actionPerformed(null);
	    }
	    catch(Exception exception) {
	      exception.printStackTrace();
	    }
	  }

	  private void jbInit() throws Exception {
	    deskPane = (JPanel) this.getContentPane();
	    this.setJMenuBar(jMenuBar1);
	    this.setSize(new Dimension(1024, 768));
	    this.setTitle("Desktop Frame");
	    jMenu1.setText("Main");
	    menuItem_backupService.setText("Backup/Restore Service");
	    menuItem_backupService.addActionListener(
			            new DeskFrame_menuItem_backupService_actionAdapter(this));

	    jMenuBar1.add(jMenu1);
	    jMenu1.add(menuItem_backupService);
	    
	  }

	  public static void main(String[] args) {
	    // Builds and shows the frame on the event dispatch thread.
	    javax.swing.SwingUtilities.invokeLater(new Runnable() {
	      public void run() {
	        new DeskFrame().setVisible(true);
	      }
	    });
	  }

	  public void menuItem_backupService_actionPerformed(ActionEvent e) {
	    // Each call adds a new MainFrame, and earlier ones stay in the content pane.
	    MainFrame f = new MainFrame(this);
	    deskPane.add(f);
	    f.setVisible(true);
	  }
}
