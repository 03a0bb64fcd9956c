package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.snapshot.DataServicePane;

import tool.Tool;

/**
 * Single-selection list of the current device's lstmodSASlList; listSelectedIdx tracks the last
 * selected index.
 */
public class SasListViewPane
    extends JPanel
{
    MainFrame parent;
    DataServicePane dataServicePane;

    BorderLayout bdlayMain = new BorderLayout();

    public JScrollPane scrollpanMain = new JScrollPane();
    JList list;
    public int listSelectedIdx=-1 ;

    MouseInputAdapter ada;

    public SasListViewPane(MainFrame parent,DataServicePane dataServicePane)
    {
        this.parent = parent;
        this.dataServicePane=dataServicePane;
        try
        {
            jbInit();
            refresh();
        } catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Initialize GUI components
     *
     * @throws Exception  error
     */
    private void jbInit()
        throws Exception
    {
        this.setLayout(bdlayMain);
        this.setBackground(parent.mainBackground);
        // Fixed at 300x240 both as minimum and preferred size.
        this.setMinimumSize(new Dimension(300, 240));
        this.setPreferredSize(new Dimension(300, 240));
        list = new JList();
        list.setBackground(parent.secondBackground);
        list.setSelectionForeground(parent.listSelectedForeground);
        list.addListSelectionListener(new
            SasListViewPane_list_listSelectionAdapter(this));
          scrollpanMain.setVerticalScrollBarPolicy(JScrollPane.
                                               VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollpanMain.getViewport().setBackground(parent.mainBackground);
        scrollpanMain.setAutoscrolls(true);
        scrollpanMain.setMinimumSize(new Dimension(300, 240));
        scrollpanMain.setPreferredSize(new Dimension(300, 240));
        this.add(scrollpanMain, BorderLayout.CENTER);

        setEnableMultipleSelect(false);

        validate();
        repaint();
    }

    /**
     * Refresh
     */
    public void refresh()
    {
      // Re-reads the model from parent's current device on every call, so it must be called again
      // after the device changes. The list becomes the viewport's view only here, not in jbInit.
      list.setModel(parent.getCurrentDevice().lstmodSASlList);
      scrollpanMain.getViewport().
              setView(list);
      validate();
      repaint();
    }


    /**
     * Set selected index in list and return the corresponding object
     *
     * @param idx   index of selected object
     * @return  object
     */
    public DummySAS setSelectedIndex(int idx)
    {
        // Accepts -1 through size-1. With 3 items, an idx of 3 or -2 returns null and leaves the
        // selection unchanged.
        if (idx < -1 || idx >= list.getModel().getSize())
            return null;

        list.setSelectedIndex(idx);
        // -1 clears the selection and returns null.
        if (idx==-1)
            return null;
        else
            return (DummySAS) ( (DefaultListModel) list.getModel()).get(idx);
    }

    /**
     * Enable multiple select
     */
    public void setEnableMultipleSelect(boolean enable)
    {
        if (enable)
          list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else
          list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Add cell renderer
     *
     * @param cellRenderer cell renderer
     */
    public void addCellRenderer(ListCellRenderer cellRenderer)
    {
        list.setCellRenderer(cellRenderer);
    }

    /**
     * Add mouse listener on SAS list
     *
     * @param ada mouse listener
     */
    public void addMouseListenerOnSASList(MouseInputAdapter ada)
    {
        // Replaces the adapter added by an earlier call, so only one listener added through this
        // method is ever active.
        if (this.ada != null)
            list.removeMouseListener(this.ada);
        this.ada = ada;
        list.addMouseListener(ada);
    }

    /**
     * Listener on list selection value change event
     *
     * @param e list selection event
     */
    void list_valueChanged(ListSelectionEvent e)
    {
	// Updated on every selection event, including ones where the value is still adjusting; it is
	// -1 when the selection is cleared.
	listSelectedIdx= list.getSelectedIndex();
    
        if (list.getSelectedIndex() < 0)
         return;
      }


    /**
     * Get selected object index
     *
     * @return selected object index
     */
    public int getSelectedIndex()
    {
        return list.getSelectedIndex();
    }

    /**
     * Get model of this list
     *
     * @return DefaultListModel
     */
    public DefaultListModel getListModel()
    {
        return (DefaultListModel) list.getModel();
    }

    public DummySAS getSelectedSas()
    {
        // A negative index means nothing is selected.
        if (getSelectedIndex() < 0)
            return null;
        return (DummySAS)getListModel().get(getSelectedIndex());
    }


    /**
     * Get selection background color
     *
     * @return background color
     */
    public Color getSelectionBackground()
    {
        return list.getSelectionBackground();
    }

    /**
     * Get selection foreground color
     *
     * @return foreground color
     */
    public Color getSelectionForeground()
    {
        return list.getSelectionForeground();
    }

    /**
     * Get unselection background color
     *
     * @return background color
     */
    public Color getUnselectionBackground()
    {
        return list.getBackground();
    }

    /**
     * Get foreground color
     *
     * @return foreground color
     */
    public Color getUnselectionForeground()
    {
        return list.getForeground();
    }
}
