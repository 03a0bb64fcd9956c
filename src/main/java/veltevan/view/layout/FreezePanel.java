/*
 * A modal, undecorated dialog that shows one bold message on a lavender band, centred on the
 * screen, while the owning desktop frame shows a wait cursor. The constructor and setMsg both
 * build the content, pack the dialog and centre it. setVisible(false) restores the default cursor
 * and then disposes the dialog. The window close action is ignored, so only code can hide it.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import veltevan.DesktopFrame;

import tool.Tool;

public class FreezePanel extends JDialog {
    String msg;
    JPanel jPanel2 = new JPanel();
    JLabel l_info = new JLabel();
    Dimension frameSize;
    JOptionPane msg1;
    DesktopFrame parent;

    public FreezePanel(DesktopFrame deskFrame, String msg) {
        // The dialog is modal and has an empty title, and setUndecorated removes the title bar, so
        // the user has no button to close it.
        super(deskFrame, "", true);
        this.setUndecorated(true);
        this.parent = deskFrame;
        this.msg = msg;
        try {
            Init();
            pack();
            setResizable(false);
            repaint();
            // The size is clamped to the screen so the centring offsets below stay non-negative;
            // e.g. a 400x60 dialog on a 1920x1080 screen is placed at (760, 510).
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
            Tool.
                    printDebugMsg(
                            e);
            e.printStackTrace();
        }
    }

    public void setModel(boolean model) {
        super.setModal(model);
    }

    /**
     * Field initialisers run before the constructor body, so backColor is already set when the
     * constructor calls Init.
     */
    Color backColor = new Color(189, 190, 214);
    private void Init() throws Exception {
        jPanel2.setLayout(new FlowLayout());
        jPanel2.setBackground(backColor);
        jPanel2.add(l_info, null);
        // Style 1 is Font.BOLD, so the message is shown in 18 pt bold Dialog.
        l_info.setFont(new java.awt.Font("Dialog", 1, 18));
        l_info.setText(msg);
        l_info.setBackground(new Color(115, 147, 225));
        this.getContentPane().add(jPanel2, BorderLayout.NORTH);
        this.setBackground(backColor);
        this.getRootPane().setBorder(BorderFactory.createLineBorder(new Color(0,
                0, 0)));
    }
    /**
     * Rebuilds the content with the new text, then packs and recentres the dialog, because a
     * longer message changes its size.
     */
    public void setMsg(String msg){
        this.msg = msg;
        try {
          Init();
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
          Tool.
                  printDebugMsg(
                          e);
          e.printStackTrace();
      }

      this.invalidate();
      this.repaint();
    }
    public void setDispose() {
        this.dispose();
    }



    /**
     * The wait cursor is set before super.setVisible, because for a modal dialog that call blocks
     * until the dialog is hidden; hiding restores the default cursor and disposes the dialog.
     */
    public void setVisible(boolean visible) {

        if (visible)
            parent.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
        else
          parent.setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
        super.setVisible(visible);
        if (!visible)
          dispose();
    }


    /**
     * Shows the dialog with no owner and the text "test".
     */
    public static void main(String[] args) {
        FreezePanel fp = new FreezePanel(null, "test");
        fp.setVisible(true);
    }


}
