/*
 * Modal dialog that shows a caller-supplied table model in a read-only, row-select table, with a
 * previous and a next button in a bottom toolbar. The caller must call initialize before showing
 * it, because initialize builds the component tree, including the table, that setVisible uses.
 * Each time it is shown, setVisible selects the first row, resets the flags and packs the window;
 * the call blocks until the dialog is hidden. Afterwards the caller reads isClosed, true when the
 * window was closed, and isForward, false when the previous button was pressed. The next button
 * gets no action in this class.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class SelectComponentPane extends JDialog
{
	protected DefaultListModel ComponentListModel = null;
	protected JPanel jPanel = null;
	protected JScrollPane jScrollPane = null;
	protected JPanel jTopPanel = null;
	protected JToolBar jBottomPanel = null;
	protected JButton jButtonPre = null;
	protected JButton jButtonNext = null;
	protected JPanel jPanel1 = null;
		
  /**
   * Set by the window listener when the user closes the window; reset to false every time the
   * dialog is shown.
   */
  protected boolean isClosed = false;
  /**
   * Stays true unless the previous button is pressed; reset to true every time the dialog is
   * shown.
   */
  protected boolean isForward = true;
	protected JTable jTable = null;
	/**
	 * The true argument makes the dialog modal; the listener only records a close and leaves the
	 * rest to the default close handling.
	 */
	public SelectComponentPane(JFrame owner, String title) {
		super(owner,title,true);
		addWindowListener( new WindowAdapter()
		{
			public void windowClosing( WindowEvent e )
			{
        SelectComponentPane.this.isClosed = true;
			}
	  });
	}
	
	/**
	 * The first call builds the whole component tree through the lazy getters; later calls reuse
	 * it and only swap in the new model.
	 */
	public void initialize(DefaultTableModel defaultTableModel){
		this.setContentPane(getJPanel());
		jTable.setModel(defaultTableModel);
	}
	
	/**
	 * Each get method builds its component on the first call, stores it in its field and returns
	 * the stored one afterwards.
	 */
	private JPanel getJPanel()
	{
    if ( jPanel == null ) {
      jPanel = new JPanel( );
      jPanel.setLayout(new BorderLayout());
      jPanel.add(getJTopPanel(), BorderLayout.CENTER);
      jPanel.add(getJBottomPanel(), BorderLayout.SOUTH);
    }
    return jPanel;
  }	
  
  public boolean isClosed(){
    return isClosed;
  }
  public boolean isForward(){
    return isForward;
  }

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
      jScrollPane = new JScrollPane( );
      jScrollPane.setViewportView(getJTable());
      jScrollPane.setAutoscrolls(true);
      jScrollPane.setRequestFocusEnabled(true);
    }
    return jScrollPane;
	}

  private JPanel getJTopPanel()
  {
    if ( jTopPanel == null ) {
    	GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    	gridBagConstraints1.gridx = 0;
    	// Leaves a 10-pixel margin above and below and 15 pixels at each side between the bevel
    	// border and the table area.
    	gridBagConstraints1.insets = new Insets(10, 15, 10, 15);
    	gridBagConstraints1.fill = GridBagConstraints.BOTH;
    	gridBagConstraints1.weighty = 1.0;
    	gridBagConstraints1.weightx = 1.0;
    	gridBagConstraints1.gridheight = 1;
    	gridBagConstraints1.gridwidth = 1;
    	gridBagConstraints1.gridy = 0;
      jTopPanel = new JPanel( );
      jTopPanel.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
      jTopPanel.setLayout(new GridBagLayout());
      jTopPanel.add(getJPanel1(), gridBagConstraints1);
    }
    return jTopPanel;
  }

  private JToolBar getJBottomPanel()
  {
    if ( jBottomPanel == null ) {
    	FlowLayout flowLayout = new FlowLayout();
    	flowLayout.setAlignment(FlowLayout.RIGHT);
    	flowLayout.setVgap(6);
    	flowLayout.setHgap(15);
      
      jBottomPanel = new JToolBar();
      jBottomPanel.setFloatable(false);
      jBottomPanel.setLayout(flowLayout);
      jBottomPanel.add(getJButtonPre(), null);
      jBottomPanel.add(getJButtonNext(), null);
    }
    return jBottomPanel;
  }
 
	/**
	 * Pressing this button marks the step as backward and hides the dialog, which returns control
	 * to the code that showed it.
	 */
	protected JButton getJButtonPre() {
		if ( jButtonPre == null ) {
			jButtonPre = new JButton();
			jButtonPre.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					SelectComponentPane.this.setVisible(false);
				}
			});
			jButtonPre.setHorizontalAlignment(0);
			jButtonPre.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		return jButtonPre;
	}
	
  /**
   * Only size and alignment are set here; no action is attached in this class.
   */
  protected JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();
			jButtonNext.setHorizontalAlignment(0);
			jButtonNext.setPreferredSize(new java.awt.Dimension(80, 22));
		}
		return jButtonNext;
	}

	private JPanel getJPanel1() {
		if ( jPanel1 == null ) {
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.fill = GridBagConstraints.BOTH;
    	gridBagConstraints.gridheight = 1;
    	gridBagConstraints.gridwidth = 1;
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.weightx = 1.0d;
    	gridBagConstraints.weighty = 1.0d;
    	gridBagConstraints.insets = new Insets(3, 3, 3, 3);
			jPanel1 = new JPanel( );
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setPreferredSize(new java.awt.Dimension(490, 220));
			jPanel1.add(getJScrollPane(), gridBagConstraints);
		}
		return jPanel1;
	}
  
  /**
   * When shown: select the first row if there is one, reset both flags, and pack to the preferred
   * sizes. For a modal dialog super.setVisible(true) blocks until the dialog is hidden.
   */
  public void setVisible(boolean b){
    if(b){
      if(jTable != null && jTable.getRowCount() > 0){
				jTable.changeSelection(0,0,false,false);      	
      }
      isClosed = false;
      isForward = true;
      jTable.revalidate();
      jTable.repaint();      
      pack();      
    }
      
    super.setVisible(b);
  }
 
	/**
	 * Read-only table that fills its viewport when the viewport is taller than its rows, like the
	 * tables in SchedulePane.
	 */
	private JTable getJTable(){
		if(jTable == null){
    	jTable = new JTable(new DefaultTableModel()){
          public boolean isCellEditable(int rowIndex,int vColIndex){
            return false;
          }
          public boolean getScrollableTracksViewportHeight(){
            Component parent = getParent();
            if (parent instanceof JViewport)
              return parent.getHeight() > getPreferredSize().height;
            else
              return false;
          }
      };
      jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTable.getTableHeader().setReorderingAllowed(false);
      jTable.setRequestFocusEnabled(true);
      // Resizing one column adjusts only the columns to its right, so the total width stays fixed.
      jTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      // Turning off cell selection and allowing row selection makes a click select the whole row.
      jTable.setCellSelectionEnabled(false);
      jTable.setRowSelectionAllowed(true);
		}
		return jTable;
	}
}
