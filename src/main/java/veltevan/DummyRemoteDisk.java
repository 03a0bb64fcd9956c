/*
 * Mirrors a remote media extent into a shared table model and a registry held by the owning
 * DummyDevice. The constructor fills or refreshes the extent's table row, then registers the
 * object under a hex key. update() re-reads the extent from its device and re-syncs the same row,
 * so the table shows current capacity.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.RemoteMediaExtent;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

public class DummyRemoteDisk {
	public RemoteMediaExtent realRemoteMediaExtent;
	DummyDevice dummyDevice;	
    boolean dummyMode;
    public boolean deleting = false;
    
    public final static int TYPE_OP_SPLIT_OFF           = 1;
    public final static int TYPE_OP_SYNC_SPLIT_OFF      = 2;
    
    public final static int STATUS_OK             = 0x00;
    public final static int STATUS_SRC_SMS_TOO_LARGE    = 1;
    public final static int STATUS_ROLLBACK_IN_PROGRESS       = 2;
    
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
    public DummyRemoteDisk(DummyDevice dummyDevice,RemoteMediaExtent realRemoteMediaExtent) throws AgentException, EIException {
        this.dummyDevice = dummyDevice;
        this.realRemoteMediaExtent = realRemoteMediaExtent;
        
        initModels();
        
        
        // The key joins device UID, logical volume ID and part index in hex, e.g. 255, 16, 2 gives
        // "ff:10:2"; a second disk with the same triple replaces the earlier map entry.
        dummyDevice.REMOTEDISKs.put(Long.toHexString(this.realRemoteMediaExtent.getDeviceUid())+":"+
                Long.toHexString( this.realRemoteMediaExtent.getLogicalVolumeID())+":"+
                Long.toHexString( this.realRemoteMediaExtent.getPartIdx()), this);
	}
    
    
    public void initModels()
    {
    		int i=0;
    		
    		int realRemoteDiskDeviceUid=realRemoteMediaExtent.getDeviceUid();
    		long realRemoteDiskLVID=realRemoteMediaExtent.getLogicalVolumeID();
    		int realRemoteDiskPartIdx=realRemoteMediaExtent.getPartIdx();
    		
    		
    		// Rows match on columns 1–3; columns 1 and 3 are parsed through toString, but column 2
    		// must hold a Long or the cast fails.
    		for(i=0;i<dummyDevice.tabmodRemoteDisk.getRowCount();i++)
	    	{
	    		int remoteDiskDeviceUid=Integer.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 1).toString()).intValue();
	    		long remoteDiskLVID=((Long)dummyDevice.tabmodRemoteDisk.getValueAt(i, 2)).longValue();
	    		int remoteDiskPartIdx=Integer.valueOf(dummyDevice.tabmodRemoteDisk.getValueAt(i, 3).toString()).intValue();
	    		
	    		// On a match only columns 1–4 are rewritten, so column 0 keeps the object that
	    		// first inserted the row.
	    		if((realRemoteDiskDeviceUid==remoteDiskDeviceUid)&&(realRemoteDiskLVID==remoteDiskLVID)&&(realRemoteDiskPartIdx==remoteDiskPartIdx))
	    		{
	    			dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getDeviceUid(), i, 1);
					dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getLogicalVolumeID(), i, 2);
					dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getPartIdx(), i, 3);
					dummyDevice.tabmodRemoteDisk.setValueAt(realRemoteMediaExtent.getCapacity(), i, 4);
					break;
	    		}
	    	}
    		
    		
    		// The loop leaves i equal to the row count only when no row matched, so the new row is
    		// appended at the end.
    		if(i==dummyDevice.tabmodRemoteDisk.getRowCount())
	    	{
	    		Vector rowData=new Vector();
	    		rowData.addElement(this);
	    		rowData.addElement(realRemoteMediaExtent.getDeviceUid());
	    		rowData.addElement(realRemoteMediaExtent.getLogicalVolumeID());
	    		rowData.addElement(realRemoteMediaExtent.getPartIdx());
	    		rowData.addElement(realRemoteMediaExtent.getCapacity());
	    		dummyDevice.tabmodRemoteDisk.insertRow(i, rowData);
	    	}
    	
    }
    
    public DummyRemoteDisk update() throws AgentException, EIException, Exception{
    	if(this.dummyMode) return this;
    	
    	// The refresh must come before initModels, or the row would get stale capacity.
    	realRemoteMediaExtent.device.refreshEIObjectData(realRemoteMediaExtent);
    	initModels();
        
        return this;
    }
}
