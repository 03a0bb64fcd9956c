/*
 * Mirrors one remote media extent ID as a row in the owning DummyDevice's extent-ID table and
 * registers itself in that device's REMOTEEXTENTIDs map. Rows match on the getLdLvId value and the
 * partition tag; a matching row is rewritten, otherwise a row is appended. update() refreshes the
 * ID from its device before re-syncing.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.dataService.MediaExtentId;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

public class DummyRemoteMEID {
	public MediaExtentId realRemoteMediaExtentId;
    DummyDevice dummyDevice;
    boolean dummyMode;
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
    public DummyRemoteMEID(DummyDevice dummyDevice,MediaExtentId realRemoteMediaExtentId) throws AgentException, EIException{
    	
    	this.dummyDevice = dummyDevice;
        this.realRemoteMediaExtentId = realRemoteMediaExtentId;
        
        initModels();
        
        
        // The key joins the two IDs as hex without a separator; an equal key replaces an earlier
        // entry.
        dummyDevice.REMOTEEXTENTIDs.put(Long.toHexString(this.realRemoteMediaExtentId.getLdLvId() ) + Long.toHexString(this.realRemoteMediaExtentId.getPartitionTag()), this);
	}
    
    public void initModels(){
    	int i=0;
    	long realRemoteMediaExtentIdLdLvId=realRemoteMediaExtentId.getLdLvId();
    	long realRemoteMediaExtentIdPartitionTag=realRemoteMediaExtentId.getPartitionTag();
    	
    	// Columns 1 and 2 must hold Long values; the loop exits early on a match, leaving i below
    	// the row count.
    	for(i=0;i<dummyDevice.tabmodRemoteExtentID.getRowCount();i++)
    	{
    		long remoteMediaExtentIdLdLvId=((Long)dummyDevice.tabmodRemoteExtentID.getValueAt(i, 1)).longValue();
    		long remoteMediaExtentIdPartitionTag=((Long)dummyDevice.tabmodRemoteExtentID.getValueAt(i, 2)).longValue();
    		if((realRemoteMediaExtentIdLdLvId==remoteMediaExtentIdLdLvId)&&(realRemoteMediaExtentIdPartitionTag==remoteMediaExtentIdPartitionTag))
    		{
    			dummyDevice.tabmodRemoteExtentID.setValueAt(realRemoteMediaExtentId.getLdLvId(), i, 1);
				dummyDevice.tabmodRemoteExtentID.setValueAt(realRemoteMediaExtentId.getPartitionTag(), i, 2);
				break;
    		}
    	}
    	
    	if(i==dummyDevice.tabmodRemoteExtentID.getRowCount())
    	{
    		// Column 0 holds this object, followed by the two IDs; i equals the row count here, so
    		// the row goes at the end.
    		Vector rowData=new Vector();
    		rowData.addElement(this);
    		rowData.addElement(realRemoteMediaExtentId.getLdLvId());
    		rowData.addElement(realRemoteMediaExtentId.getPartitionTag());
    		dummyDevice.tabmodRemoteExtentID.insertRow(i, rowData);
    	}
    }
	
	public DummyRemoteMEID update() throws AgentException, EIException, Exception{
    	// Dummy-mode objects return without touching the device or the table.
    	if(this.dummyMode) return this;
    	
    	realRemoteMediaExtentId.device.refreshEIObjectData(realRemoteMediaExtentId);
    	initModels();
        
        return this;
    }

}
