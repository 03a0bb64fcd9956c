/*
 * Lets the user view and edit a list of space thresholds for a DummyBAS or DummySAS and write that
 * list back to the current device. showIt takes the thresholds from the given object, fills the
 * policy combo box and the threshold-list combo, then shows the panel. The field space holds the
 * working entries, and spaceIndex points at the one on screen. The navigation and edit handlers
 * work on space only, while the save, remove and OK handlers assign space to the BAS or SAS and
 * pass it to realDevice.setSpaceThreadHold. parent must be set before showIt or jbInit runs, since
 * both read text and colours from it.
 */
package veltevan.snapshot;

import jalterix.dataService.SpaceThresholdDes;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.view.layout.PanelTitle;

import tool.Tool;

/**
 * setText relabels the controls from parent's properties, which is what SetTextCall asks of this
 * panel.
 */
public class SnapshotPurge extends JPanel implements SetTextCall{
  /**
   * Supplies the text strings, colours and current device used throughout; every handler
   * dereferences it.
   */
  MainFrame parent;
  DataServicePane dsPanel;
  SnapshotPane ssPanel;
	JOptionPanel    msg;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanelComboBox = new JPanel();
  JButton but_del = new JButton();
  JButton but_new = new JButton();
  JButton but_next = new JButton();
  JButton but_pre = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  /**
   * Item 0 is the add-new choice and item i+1 describes space slot i, so the selected index minus
   * one gives a slot.
   */
  JComboBox cbx_threSetting = new JComboBox();
  JLabel levTypeLabel = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField txt_levValue = new JTextField();
  JLabel jLabel3 = new JLabel();
  JComboBox cbx_policyCode = new JComboBox();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel8 = new JLabel();
  JPanel jPanel3 = new JPanel();
  PanelTitle title;
  PaneLayout paneLayout1 = new PaneLayout();
  /**
   * Working threshold entries as parallel arrays levType, levValue and policyCode, one slot per
   * entry; null when there are none.
   */
  SpaceThresholdDes space;
  /**
   * Slot of space shown in the form, or -1 when none is shown; initData uses it to enable the
   * navigation buttons.
   */
  int spaceIndex = -1;
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanelThreButton = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout vFlowLayoutContent = new VerticalFlowLayout();
  FlowLayout fLayout1 = new FlowLayout();
  JButton but_cancel = new JButton();
  JButton but_ok = new JButton();
	JButton but_save = new JButton();
	JButton but_remove = new JButton();
	/**
	 * The DummyBAS or DummySAS given to showIt; write-back treats anything that is not a DummyBAS
	 * as a DummySAS.
	 */
	Object basOrsas;
  BorderLayout borderLayout2 = new BorderLayout();
  public SnapshotPurge() {
  }

  /**
   * Starts at slot 0 when the BAS has at least one threshold. The policy list holds all six codes
   * in code order, so combo index plus one is the policy code.
   */
  public void showIt(DummyBAS bas)
  {
  	basOrsas = bas;
  	if (bas.realBAS.spaceThres != null && bas.realBAS.spaceThres.levType.length != 0){
  		spaceIndex = 0;
  		space = bas.realBAS.spaceThres.copy();
      }
  	else{
  		spaceIndex = -1;
  		space = null;
      }
  	cbx_policyCode.removeAllItems();
  	cbx_policyCode.addItem(
      parent.getProperty("spaceThreshold_NotifyEventOnly"));
  	cbx_policyCode.addItem(
      parent.getProperty("spaceThreshold_WarningEventOnly"));
  	cbx_policyCode.addItem(
      parent.getProperty("spaceThreshold_CriticalEventOnly"));
  	cbx_policyCode.addItem(
      parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
  	cbx_policyCode.addItem(
      parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
  	cbx_policyCode.addItem(
      parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"));
  	initThreComboBox();
  	initData();
    setLocation(80, 100);
    setVisible(true);
  }
  /**
   * Unlike the BAS variant, spaceIndex stays -1 even when entries exist, so the form stays empty
   * until one is picked in cbx_threSetting. The policy list depends on the device's product level:
   * three codes for level 1, six for level 2, none for any other level.
   */
  public void showIt(DummySAS sas)
  {
    basOrsas = sas;
    if (sas.realSAS.spaceThres != null && sas.realSAS.spaceThres.levType.length != 0)
    {
      spaceIndex = -1;
      space = sas.realSAS.spaceThres.copy();
    }
    else{
      spaceIndex = -1;
      space = null;
    }
    cbx_policyCode.removeAllItems();
    if (parent.getCurrentDevice().getProductLevel() == 1)
    {
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
    }
    else if (parent.getCurrentDevice().getProductLevel() == 2)
    {
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
      cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO"));
    }
    // These stay disabled because initData returns early while spaceIndex is -1.
    but_pre.setEnabled(false);
    but_next.setEnabled(false);
    but_del.setEnabled(false);
    initThreComboBox();
  	initData();
    setLocation(80, 100);
    setVisible(true);
  }
  /**
   * Item 0 resets the form to defaults for a new entry and disables Remove. Any other item selects
   * slot index minus one and loads it; for example, picking item 3 shows slot 2.
   */
  public void cbx_threSettings_actionPerformed(ActionEvent e)
  {
  	String sel = (String)cbx_threSetting.getSelectedItem();
  	if (sel == null)
  		return;
  	if (cbx_threSetting.getSelectedIndex() == 0){
  		cbx_policyCode.setSelectedIndex(0);
  		cbx_threSetting.setSelectedIndex(0);
      txt_levValue.setText("0");
  		but_remove.setEnabled(false);
      }
  	else{
  		if (cbx_threSetting.getSelectedIndex() > 0)
  			spaceIndex = cbx_threSetting.getSelectedIndex() - 1;
    	but_remove.setEnabled(true);
    	initData();
      }
  }

  /**
   * Rebuilds the list from space. For MB entries the stored block count is divided by 2048, so a
   * levValue of 20480 is listed as 10, while a percentage of 80 is listed as 80.
   */
  private void initThreComboBox()
  {
  	cbx_threSetting.removeAllItems();
  	cbx_threSetting.addItem(parent.getProperty("configSnapShotAgent_cbox_addNew"));
  	if (space != null){
  		for(int i = 0; i < space.levType.length; i++){
  			cbx_threSetting.addItem(
          getLevTypeString(space.levType[i]) +": " +
          (space.levType[i]==0?
					 		(space.levValue[i] / 2048):
					 		space.levValue[i]) +
          ", " + parent.getProperty("spaceThreshold_ComboBox_Policy") + ":" +
          getPolicyString(space.policyCode[i]));
        }
      }
  }
  /**
   * Maps policy codes 1 to 6 to their labels; any other code, including 0, yields an empty string.
   */
  private String getPolicyString(int Code)
  {
  	String ret = "";
    switch (Code)
    {
      case 1:
        ret = parent.getProperty("spaceThreshold_NotifyEventOnly");
        break;
      case 2:
        ret = parent.getProperty("spaceThreshold_WarningEventOnly");
        break;
      case 3:
        ret = parent.getProperty("spaceThreshold_CriticalEventOnly");
        break;
      case 4:
        ret = parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge");
        break;
      case 5:
      	ret = parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup");
      	break;
			case 6:
      	ret = parent.getProperty("spaceThreshold_CriticalEventOnlyFailIO");
      	break;
    }
    return ret;
  }

  /**
   * Type 0 is a size in MB and type 1 a percentage of total space; any other type gives an empty
   * string.
   */
  public String getLevTypeString(int levType){
    String ret = "";
    if(levType == 0) //is MB
      ret = parent.getProperty("spaceThreshold_ButMaxMB");
    else if(levType == 1)
      ret = parent.getProperty("spaceThreshold_ButPercentOfTotalSpace");

    return ret;
  }

  /**
   * Loads slot spaceIndex into the value field and policy combo. It enables Previous only past
   * slot 0 and Next only before the last slot, which is what keeps the Previous and Next handlers
   * in range. Requires space to be non-null whenever spaceIndex is 0 or more. MB values are shown
   * by integer division, so 3000 blocks show as 1.
   */
  public void initData()
  {
    if (spaceIndex < 0)
    {
      but_pre.setEnabled(false);
      but_next.setEnabled(false);
      but_del.setEnabled(false);
      return;
    }
    if (space.levType[spaceIndex] == 0)
      txt_levValue.setText(space.levValue[spaceIndex]/2048 + "");
    else
      txt_levValue.setText(space.levValue[spaceIndex] + "");
    // A policy code of 0, as in a freshly created all-zero slot, selects index -1 and so clears
    // the combo.
    cbx_policyCode.setSelectedIndex(space.policyCode[spaceIndex] - 1);
    if (spaceIndex <= 0)
    {
      but_pre.setEnabled(false);
    }
    else{
      but_pre.setEnabled(true);
    }
    if (spaceIndex >= space.levType.length - 1)
    {
      but_next.setEnabled(false);
    }
    else{
      but_next.setEnabled(true);
    }
    but_del.setEnabled(true);
  }
  /**
   * levTypeLabel always gets the percent label, whatever the type of the entry shown.
   */
  public void setText()
  {
    but_del.setText(parent.getProperty("spaceThreshold_ButDelete"));
    but_new.setText(parent.getProperty("spaceThreshold_ButNew"));
    but_next.setText(parent.getProperty("spaceThreshold_ButNext"));
    but_pre.setText(parent.getProperty("spaceThreshold_ButPre"));
    jLabel1.setText(parent.getProperty("spaceThreshold_ButThresholdLevType") + " :");
    levTypeLabel.setText(parent.getProperty("spaceThreshold_ButPercentOfTotalSpace"));
    jLabel2.setText(parent.getProperty("spaceThreshold_ButThresholdLevValue") + " :");
    jLabel3.setText(parent.getProperty("spaceThreshold_ButPolicyCode") + " :");
    title.setTitle(parent.getProperty("spaceThreshold_ButSpaceThresholdSetting"));
    but_cancel.setText(parent.getProperty("spaceThreshold_ButCancel"));
    but_ok.setText(parent.getProperty("spaceThreshold_ButOK"));
		but_save.setText(parent.getProperty("configSnapShotAgent_button_Save"));
		but_remove.setText(parent.getProperty("configSnapShotAgent_button_Remove"));
		jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
  }
  /**
   * Builds the layout and colours from parent and ends with setText. setText dereferences title,
   * so title must be created before that call.
   */
  private void jbInit() throws Exception {
  	jPanelComboBox.setBackground(parent.mainBackground);
  	jPanelComboBox.setLayout(fLayout1);
  	fLayout1.setHgap(18);
  	jPanelComboBox.add(jLabel8);
  	jLabel8.setText(parent.getProperty("spaceThreshold_Setting_ComboBox") + " :");
  	jPanelComboBox.add(cbx_threSetting);
    // Escape anywhere in the window acts as Cancel; the binding is placed on the enclosing root
    // pane's maps.
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        but_cancel_actionPerformed(null);
      }
    };
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
    title  =  new PanelTitle(parent.getProperty("spaceThreshold_panelTitle"));

    // jPanel1 is a three-row grid: type label, value field with a % suffix held in jPanel6, and
    // policy combo.
    jPanel1.setLayout(gridBagLayout1);
    txt_levValue.setColumns(15);
    jLabel4.setText("%");
    jPanel3.setLayout(paneLayout1);
    jPanel2.setLayout(verticalFlowLayout1);
    jPanel6.setLayout(borderLayout2);
    jPanel8.setLayout(vFlowLayoutContent);
    jPanel8.add(jPanelComboBox, null);
    jPanel8.add(jPanel1, null);
    // Buttons form three groups: OK alone; Save, Remove and Cancel; and Previous, Next, New and
    // Delete.
    jPanel5.add(but_ok, null);
    jPanelThreButton.add(but_save,null);
    jPanelThreButton.add(but_remove,null);
    jPanelThreButton.add(but_cancel,null);
    jPanel2.add(jPanelThreButton, null);
    jPanel4.add(but_pre, null);
    jPanel4.add(but_next, null);
    jPanel4.add(but_new, null);
    jPanel4.add(but_del, null);
    jPanel6.add(txt_levValue, BorderLayout.CENTER);
    jPanel6.add(jLabel4, BorderLayout.EAST);
    jPanel3.add(title, new PaneConstraints("title", "title", "Root", 1.0F));
    jPanel1.add(jLabel1,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 30, 10, 15), 0, 0));
    jPanel1.add(levTypeLabel,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel2,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 10, 15), 0, 0));
    jPanel1.add(jPanel6,          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 30), 0, 0));
    jPanel1.add(jLabel3,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 30, 15), 0, 0));
    jPanel1.add(cbx_policyCode,        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 30), 0, 0));
    jPanel1.setBackground(parent.mainBackground);
    jPanel2.setBackground(parent.mainBackground);
    jPanel3.setBackground(parent.mainBackground);
    jPanel4.setBackground(parent.mainBackground);
    jPanel5.setBackground(parent.mainBackground);
    jPanel6.setBackground(parent.mainBackground);
    jPanel8.setBackground(parent.mainBackground);
    jPanelThreButton.setBackground(parent.mainBackground);
    but_del.setBackground(parent.buttonColor);
    but_pre.setBackground(parent.buttonColor);
    but_new.setBackground(parent.buttonColor);
    but_ok.setBackground(parent.buttonColor);
    but_cancel.setBackground(parent.buttonColor);
    but_save.setBackground(parent.buttonColor);
    but_remove.setBackground(parent.buttonColor);
    setText();
  }

  /**
   * Deletes the slot picked in cbx_threSetting, which need not be spaceIndex, then writes the list
   * to the device and hides the panel. Item 0 or no selection does nothing.
   */
  public void but_removeSetting_actionPerformed(ActionEvent e)
  {
  	String sel = (String)cbx_threSetting.getSelectedItem();
  	if (sel == null || cbx_threSetting.getSelectedIndex() == 0)
  		return;
  	space.del(cbx_threSetting.getSelectedIndex() - 1);
  	// spaceIndex moves back one unless it is already 0, or becomes -1 when the list empties; with
  	// three slots and spaceIndex 2 it becomes 1.
  	if (space.levType.length == 0)
  		spaceIndex = -1;
  	else if (spaceIndex != 0)
  		spaceIndex -= 1;
		if (space == null){
			int[] val = new int[0];
			space = new SpaceThresholdDes(9,val, val, val);
	  }
		// A failed write throws before setVisible(false), so the panel stays open behind the error
		// dialog.
		try
      {
        if (basOrsas instanceof DummyBAS){
	      	DummyBAS bas = (DummyBAS)basOrsas;
	        bas.realBAS.spaceThres = space;
	        parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.realBAS);
	      	}
	   	else  {
	      	DummySAS sas = (DummySAS)basOrsas;
	        sas.realSAS.spaceThres = space;
	        parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.realSAS);
		    }
        setVisible(false);
        JOptionPane.showMessageDialog(
                 parent,
                 parent.getProperty("spaceThreshold_RemoveThresholdSuccessful") + " !",
                 parent.getProperty("EvtOptSeverityInformation"),JOptionPane.INFORMATION_MESSAGE);
      }
      catch (Exception ex)
      {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
        msg.showMessageDialog(
          parent.getProperty("spaceThreshold_SetThresholdFailed") + " !",
          parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
      }
  }
	/**
	 * With item 0 selected, appends a slot or creates a one-slot list, and copies the form into it
	 * through the focus-lost and policy handlers before writing. With an existing item selected,
	 * it writes space as it stands, including whatever those handlers have already recorded.
	 */
	public void but_saveSetting_actionPerformed(ActionEvent e)
	{
		String sel = (String)cbx_threSetting.getSelectedItem();
		if (sel == null)
			return;
		try
		{
			if (cbx_threSetting.getSelectedIndex() == 0)
			{
				// A new one-slot list is all zeros (type 0, meaning MB, value 0 and policy 0)
				// until the two handler calls below fill it from the form.
				if (space == null){
					int[] levValue = new int[1];
						int[] levType = new int[1];
						int[]  policyCode = new int[1];
						space = new SpaceThresholdDes(
							9,
							levValue,
							levType,
							policyCode);
						spaceIndex = 0;
						txt_levValue_focusLost(null);
						cbx_policyCode_actionPerformed(null);
	      }
				else if (spaceIndex == -1 || cbx_threSetting.getSelectedIndex() == 0)
				{
					// The last slot after insert is taken to be the new one, so the form is copied
					// there.
					space.insert();
					spaceIndex = space.levType.length - 1;
					txt_levValue_focusLost(null);
					cbx_policyCode_actionPerformed(null);
	      }
	    }
			// When nothing exists, an empty list is sent instead of null, so the device always
			// receives an object.
			if (space == null){
				int[] val = new int[0];
				space = new SpaceThresholdDes(9,val, val, val);
		  }
			if (basOrsas instanceof DummyBAS){
	      	DummyBAS bas = (DummyBAS)basOrsas;
	        bas.realBAS.spaceThres = space;
	        parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.realBAS);
	      	}
	   	else  {
	      	DummySAS sas = (DummySAS)basOrsas;
	        sas.realSAS.spaceThres = space;
	        parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.realSAS);
		    }
			setVisible(false);
			JOptionPane.showMessageDialog(
							 parent,
							 parent.getProperty("spaceThreshold_SetThresholdSuccessful") + " !",
							 parent.getProperty("EvtOptSeverityInformation"),JOptionPane.INFORMATION_MESSAGE);

		}
		catch (Exception ee)
	    {
	      Tool.printDebugMsg(ee);
	      ee.printStackTrace();
	      JOptionPane.showMessageDialog(
	        parent,
	        parent.getProperty("spaceThreshold_SetThresholdFailed") + " !",
	        parent.getProperty("EvtOptSeverityWarning"),JOptionPane.ERROR_MESSAGE);
	    }
	}

  /**
   * Stays in range only because initData disables Previous at slot 0.
   */
  void but_pre_actionPerformed(ActionEvent e)
  {
    spaceIndex--;
    initData();
  }

  /**
   * initData disables Next at the last slot, which keeps spaceIndex below the array length.
   */
  void but_next_actionPerformed(ActionEvent e)
  {
    spaceIndex++;
    initData();
  }

  /**
   * Adds a slot and shows it. When space is null the new slot is all zeros, so initData shows 0 in
   * the value field and clears the policy combo.
   */
  void but_new_actionPerformed(ActionEvent e)
  {
    if (space == null)
    {
      int[] levValue = new int[1];
      int[] levType = new int[1];
      int[]  policyCode = new int[1];
      space = new SpaceThresholdDes(
        9,
        levValue,
        levType,
        policyCode);
      but_del.setEnabled(true);
      spaceIndex = 0;
    }
    else{
      space.insert();
      spaceIndex = space.levType.length - 1;
    }
    initData();
  }

  /**
   * Deletes the shown slot and shows a neighbour. Deleting slot 0 of three keeps index 0, which is
   * now the former slot 1; deleting slot 2 moves to slot 1.
   */
  void but_del_actionPerformed(ActionEvent e)
  {
    space.del(spaceIndex);
    if (space.levType.length == 0)
      spaceIndex = -1;
    else if (spaceIndex != 0)
      spaceIndex -= 1;
    initData();
  }

  /**
   * Nothing is written; the edited space is simply replaced by the next showIt.
   */
  void but_cancel_actionPerformed(ActionEvent e)
  {
    setVisible(false);
  }

  /**
   * Writes space to the device without a success message; as with Save, a failure leaves the panel
   * open.
   */
  void but_ok_actionPerformed(ActionEvent e)
  {
		if (space == null){
			int[] val = new int[0];
			space = new SpaceThresholdDes(9,val, val, val);
	  }
			try
	      {
	      	if (basOrsas instanceof DummyBAS){
		      	DummyBAS bas = (DummyBAS)basOrsas;
		        bas.realBAS.spaceThres = space;
	  	      parent.getCurrentDevice().realDevice.setSpaceThreadHold(bas.realBAS);
	  	      }
		   	  else  {
		      	DummySAS sas = (DummySAS)basOrsas;
		        sas.realSAS.spaceThres = space;
		        parent.getCurrentDevice().realDevice.setSpaceThreadHold(sas.realSAS);
		      }
		        setVisible(false);
	      }
	      catch (Exception ex)
	      {
	        Tool.printDebugMsg(ex);
	        ex.printStackTrace();
	        msg.showMessageDialog(
	          parent.getProperty("spaceThreshold_SetThresholdFailed"),
	          parent.getProperty("notificationDialogTitle_Error"),JOptionPane.ERROR_MESSAGE);
	      }
  }

  /**
   * Stores the typed number in the shown slot, scaled by 2048 for MB, so 10 becomes 20480;
   * percentages are stored as typed.
   */
  void txt_levValue_focusLost(FocusEvent e)
  {
    if (space == null)
      return;
    try{
      space.levValue[spaceIndex] = Integer.parseInt(txt_levValue.getText()) * (space.levType[spaceIndex] == 0 ? 2048 : 1);	// MB are shown, kept in 512-byte blocks
    }
    catch(Exception ee)
    {
    	// A non-number lands here, and so does spaceIndex -1, which makes the array access throw.
    	// The text is restored from the stored value only when a slot is shown.
    	if (spaceIndex != -1)
    		txt_levValue.setText(space.levValue[spaceIndex] / (space.levType[spaceIndex] == 0 ? 2048 : 1) + "");
    }
  }

  /**
   * Stores the selected combo index plus one as the policy code, writing slot 0 when spaceIndex is
   * -1. A cleared combo (index -1) is ignored.
   */
  void cbx_policyCode_actionPerformed(ActionEvent e)
  {
    if (space == null)
      return;
    int index = cbx_policyCode.getSelectedIndex();
    if (index < 0)
      return;
    space.policyCode[spaceIndex==-1?0:spaceIndex] = index + 1;	// codes 1-6, as getPolicyString reads them
  }
}
