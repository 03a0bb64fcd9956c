package veltevan.view;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

import veltevan.MainFrame;

import tool.Tool;

/**
 * Scrollable list panel that allows a single selection until setEnableMultipleSelect(true) is
 * called.
 */
public class LdListViewPane
    extends JPanel
{
    MainFrame parent;

    BorderLayout bdlayMain = new BorderLayout();

    JScrollPane spanMain = new JScrollPane();
    public JList listLd;

    int type;

    DefaultListModel listModel;

    /**
     * Constructor
     *
     * @param parent parent component
     */
    public LdListViewPane(MainFrame parent)
    {
        this.parent = parent;
        try
        {
            // No model is given here, so listModel stays null and the list keeps the empty model
            // JList creates itself until setListModel is called.
            jbInit();
        } catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     *
     * @param parent parent component
     */
    public LdListViewPane(MainFrame parent, DefaultListModel listModel)
    {
        this.parent = parent;
        this.listModel = listModel;
        try
        {
            jbInit();
            // refresh installs the given model; a null model leaves the list on its default empty
            // model.
            refresh();
        } catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     *
     * @param parent parent component
     */
    public LdListViewPane(MainFrame parent, DefaultListModel listModel,
                          TransferHandler handler)
    {
        this.parent = parent;
        this.listModel = listModel;
        try
        {
            jbInit();
            refresh();
            // Drag setup must follow jbInit, because listLd does not exist before it.
            listLd.setDragEnabled(true);
            listLd.setTransferHandler(handler);
        } catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Initialize GUI components
     *
     * @throws Exception error
     */
    private void jbInit()
        throws Exception
    {
        listLd = new JList();
        this.setLayout(bdlayMain);
        // jbInit reads colours from parent, so parent must be non-null; constructors only log a
        // failure, which can leave the pane partly built.
        listLd.setBackground(parent.secondBackground);
        listLd.setSelectionForeground(parent.mainBackground);
        this.setBackground(parent.mainBackground);
        spanMain.getViewport().setBackground(parent.selectedForeground);
        this.add(spanMain, BorderLayout.CENTER);
        spanMain.getViewport().add(listLd, null);
        setEnableMultipleSelect(false);
    }

    /**
     * Refresh
     */
    public void refresh()
    {
        if (listModel != null)
            listLd.setModel(listModel);
    }

    /**
     * Change selected status of list
     */
    public void unSelectLdLv()
    {
        // The cast below requires the list to keep a DefaultListSelectionModel.
        listLd.setSelectedIndex( -1);
        ((DefaultListSelectionModel) listLd.getSelectionModel()).clearSelection();
        listLd.revalidate();
        listLd.repaint();
    }

    /**
     * Set logical drive/logical volume selected
     *
     * @param obj object selected
     */
    public void setSelectedLdLv(Object obj)
    {
        // Selects the first element equal to obj, in model order; no match leaves the selection
        // unchanged. Requires listModel to be set and every element to be non-null.
        for (int i = 0; i < listModel.size(); i++)
            if (listModel.elementAt(i).equals(obj))
            {
                listLd.setSelectedIndex(i);
                break;
            }
    }

    public void setListModel(DefaultListModel aListModel)
    {
        listModel = aListModel;
        listLd.setModel(listModel);
    }

    /**
     * Set selectable
     *
     * @param selectable indicating if is selectable
     */
    public void setSelectable(boolean selectable)
    {
        listLd.setEnabled(selectable);
    }

    /**
     * Enable multiple select
     */
    public void setEnableMultipleSelect(boolean enable)
    {
        if (enable)
            listLd.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else
            listLd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Get model of list
     *
     * @return model of list
     */
    public DefaultListModel getListModel()
    {
        // Returns the model currently in the list, which can differ from listModel; throws
        // ClassCastException if it is not a DefaultListModel.
        return (DefaultListModel) listLd.getModel();
    }

    /**
     * Get index of selected object in list
     *
     * @return index of selected object in list
     */
    public int getSelectedIndex()
    {
        return listLd.getSelectedIndex();
    }

    /**
     * Get selected object
     *
     * @return selected object
     */
    public Object getSelectedObj()
    {
        // An index of -1 means nothing is selected.
        if (getSelectedIndex() == -1)
            return null;
        return getListModel().get(getSelectedIndex());
    }

    /**
     * Add cell renderer
     *
     * @param cellRenderer cell renderer
     */
    public void addCellRenderer(ListCellRenderer cellRenderer)
    {
        listLd.setCellRenderer(cellRenderer);
    }

    /**
     * Add mouse listener on drives list
     *
     * @param ada mouse listener
     */
    public void addMouseListenerOnDrives(MouseInputAdapter ada)
    {
        listLd.addMouseListener(ada);
    }

}
