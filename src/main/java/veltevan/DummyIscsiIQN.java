/*
 * Wraps an iSCSI initiator entry and mirrors its fields into the device's initiator table model
 * tabmodIscsiInit, where column 0 holds the wrapper itself and column 1 the alias that identifies
 * a row. Building from a real entry records dummy mode and that entry, then calls initModels.
 * update refreshes the data through a device unless in dummy mode and then re-syncs the row. delMe
 * removes the entry from the device's IQNs list and its table row.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.IscsiIQN;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Vector;

/*
 * iSCSI initiator entry kept in sync with the device's initiator table model
 */
public class DummyIscsiIQN extends IscsiIQN {

	DummyDevice dummyDevice;
	boolean dummyMode; 
	public IscsiIQN realIQN;
    int tolNoOfAttri;
    /**
     * This constructor leaves dummyMode false and realIQN null and adds no table row, so a later
     * update refreshes through the wrapper's real device.
     */
    public DummyIscsiIQN(int id,LinkedHashMap attriMap,DummyDevice dummyDevice) throws AgentException, EIException{
    	super(id, attriMap, dummyDevice.realDevice);
    	this.dummyDevice = dummyDevice;
    	
    }
 
    
	public DummyIscsiIQN(DummyDevice dummyDevice,IscsiIQN realIQN) throws AgentException, EIException {
		super(realIQN.getSource(), dummyDevice.realDevice, realIQN.getTolNoOfAttri());
		this.dummyDevice = dummyDevice;
		// Dummy mode is read once here, so a later change on the main frame does not reach this
		// object.
		this.dummyMode = dummyDevice.mainFrame.dummyMode;
		this.realIQN = realIQN;
		initModels();	
	}
	public void initModels() { 
		
		int i;
		// A row whose column 1 equals this alias gets columns 2 to 8 overwritten in place, and the
		// break leaves i below the row count so no row is appended.
		for (i = 0; i < dummyDevice.tabmodIscsiInit.getRowCount(); i++){
		String rowhostAliasName = (String) dummyDevice.tabmodIscsiInit.getValueAt(i, 1); 
		if (rowhostAliasName.equals(getAliasName())) {
			dummyDevice.tabmodIscsiInit.setValueAt(getHostIQN(), i, 2);
			dummyDevice.tabmodIscsiInit.setValueAt(getUserName(), i, 3);
			dummyDevice.tabmodIscsiInit.setValueAt(getUserPassword(), i, 4);
			dummyDevice.tabmodIscsiInit.setValueAt(getTargetName(), i, 5);
			dummyDevice.tabmodIscsiInit.setValueAt(getTargetPassword(), i, 6);
			dummyDevice.tabmodIscsiInit.setValueAt(getIp(), i, 7);
			dummyDevice.tabmodIscsiInit.setValueAt(getNetMask(), i, 8);
			break;		
		}} 
		
		// no matching row: append a new one
		if (i == dummyDevice.tabmodIscsiInit.getRowCount()) {
			Vector rowData = new Vector();
			rowData.addElement(this);
			rowData.addElement(getAliasName());
			rowData.addElement(getHostIQN());
			rowData.addElement(getUserName());
			rowData.addElement(getUserPassword());
			rowData.addElement(getTargetName());
			rowData.addElement(getTargetPassword());
			rowData.addElement(getIp());
			rowData.addElement(getNetMask());
			// i equals the row count here, so the new row goes at the end.
			dummyDevice.tabmodIscsiInit.insertRow(i, rowData);
			dummyDevice.tabmodIscsiInit.fireTableDataChanged();
		}
	}
	
	public void update() throws AgentException, EIException {
		if (dummyMode)
			return; 
		// A wrapper built from a real entry refreshes through that entry's own device; otherwise
		// this object is refreshed through the wrapper's real device.
		if (realIQN != null) { 
			( (IscsiIQN) realIQN).device.refreshEIObjectData(realIQN);
		}
		else {  
			dummyDevice.realDevice.refreshEIObjectData(this);
		}
		initModels();
	}
	
	@Override
	public void delMe() throws AgentException, EIException {
		// If the parent removal throws, the entry stays in IQNs and in the table.
		super.delMe();
		dummyDevice.IQNs.remove(this);
		
		for (int i = 0; i < dummyDevice.tabmodIscsiInit.getRowCount(); i++) { 
			String hostAliasName = (String) dummyDevice.tabmodIscsiInit.getValueAt(i, 1); 
			// Only the first row with the same alias is removed.
			if (Objects.equals(hostAliasName, getAliasName())) {
				dummyDevice.tabmodIscsiInit.removeRow(i);
				break;		
			}
		}
	}  
}
