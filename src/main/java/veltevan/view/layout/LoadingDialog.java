/*
 * A modal, undecorated dialog owned by the main frame's desk that displays an image through a
 * TransparentComponent. setMyIcon passes the icon to that component, rebuilds the content, packs
 * the dialog and centres it on the screen. setVisible shows the dialog only while the owning
 * MainFrame is visible.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import veltevan.MainFrame;

import tool.Tool;

public class LoadingDialog extends JDialog {
   TransparentComponent tc;
   ImageIcon showicon = null;
   Dimension frameSize;
   MainFrame parent;

   public LoadingDialog(MainFrame mainFrame, String msg) {
       super(mainFrame.desk, "", true);
       this.parent = mainFrame;
       // The component gets this dialog at construction; IconInit later fills in its showicon and
       // calls its Init.
       tc = new TransparentComponent(this);
       this.setUndecorated(true);

   }


   /**
    * A request to show the dialog while the parent is hidden hides it instead, so the loading
    * image never appears without its main frame.
    */
   public void setVisible(boolean visible) {
       if (visible && parent.isVisible()) {
           super.setVisible(true);
       }
       else {
           super.setVisible(false);
       }
   }

   private void IconInit() {
       // Clearing the content pane first makes a second setMyIcon replace the image rather than
       // add a second one.
       getContentPane().removeAll();
       // The icon must reach the component before pack, so that the dialog takes its size from the
       // new image.
       tc.showicon = this.showicon;
       tc.Init();
       getContentPane().add(tc, BorderLayout.CENTER);
       this.getRootPane().setBorder(BorderFactory.createEmptyBorder());
   }

   public void setMyIcon(ImageIcon icon) {
       this.showicon = icon;
       try {
           IconInit();
           pack();
           setResizable(false);
           repaint();
           Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
           frameSize = getSize();
           if (frameSize.height > screenSize.height) {
               frameSize.height = screenSize.height;
           }
           if (frameSize.width > screenSize.width) {
               frameSize.width = screenSize.width;
           }
           setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);
           setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
       } catch (Exception e) {
           Tool.printDebugMsg(e);
           e.printStackTrace();
       }
       this.invalidate();
       this.repaint();

   }
}
