/*
 * Pairs a title with a VdsPortMapPanel and shows both in the main frame's content view when its
 * navigation-tree node is selected. setText refreshes the title and the node label from the same
 * property key that the tree listener compares against, so matching still works after a language
 * change. On a match, the listener swaps this panel into the viewport and calls initImage on the
 * port map before the view is revalidated and repainted.
 */
package veltevan.vds;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class HostDeviceInfoPane extends JPanel implements SetTextCall
{
    VdsMainFrame mainFrame;

    BorderLayout blayThis = new BorderLayout();
    VdsPortMapPanel panPortMap;
    PanelTitle panTitle;

    DefaultMutableTreeNode rootNode;

    NaviTreeSelectionListener treeListener= new NaviTreeSelectionListener();


    /**
     * Builds the title and port-map panel; an exception during setup is only printed, leaving the
     * panel partly built.
     */
    public HostDeviceInfoPane(VdsMainFrame mainFrame)
    {
        this.mainFrame = mainFrame;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        rootNode = new DefaultMutableTreeNode(mainFrame.getProperty("HostDeviceInforPane_RootNode"));
        this.setDebugGraphicsOptions(0);
        this.setLayout(blayThis);
        panTitle = new PanelTitle(mainFrame.getProperty("HostDeviceInforPane_title"));
        panPortMap = new VdsPortMapPanel(mainFrame);

        this.add(panTitle, BorderLayout.NORTH);
        this.add(panPortMap, BorderLayout.CENTER);
        
    }

    public void setText()
    {
        panTitle.setTitle(mainFrame.getProperty("HostDeviceInforPane_title"));
        rootNode.setUserObject(mainFrame.getProperty("HostDeviceInforPane_RootNode"));
    }


    public DefaultMutableTreeNode getRootNode()
    {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener()
    {
        return treeListener;
    }

    class NaviTreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            JTree naviTree = (JTree)e.getSource();

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();

            if(node == null) return;

            // Compares the node's user object with the localized label, so only this panel's own
            // node triggers the swap; the port-map image is set up anew on each selection.
            if(node.getUserObject().equals(mainFrame.getProperty("HostDeviceInforPane_RootNode")))
            {
                mainFrame.contentViewSP.getViewport().removeAll();
                mainFrame.contentViewSP.getViewport().add(HostDeviceInfoPane.this);
                panPortMap.initImage();
                mainFrame.contentViewSP.revalidate();
                mainFrame.contentViewSP.repaint();
            }
        }
    }
}
