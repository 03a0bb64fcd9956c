/*
 * Builds a key/value table model that describes the current device for InfoPanel. The constructor
 * captures the MainFrame's current device and dummy-mode flag and then fills the model. In dummy
 * mode it uses fixed sample rows. Otherwise it adds controller names, then one row per logical
 * drive, logical volume and host channel. The inner model takes its column count and headers from
 * the caller's array. It can export its rows as quoted, tab-separated text lines.
 */
package veltevan.message;

import jalterix.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;

public class InfomationList
{
	/**
	 * The initial true is always replaced in the constructor by mainFrame.dummyMode.
	 */
	boolean dummyMode=true;
	Device device;
	String[] column;
	MainFrame mainFrame;
	public veltevan.message.InfomationList.ConfigTableModel tableModel=new ConfigTableModel();

	public InfomationList(MainFrame mainFrame, String[] column)
	{
		this.mainFrame=mainFrame;
		// The device is read even in dummy mode, so getCurrentDevice must return a non-null value
		// here.
		device=mainFrame.getCurrentDevice().realDevice;
		this.column=column;
		dummyMode=mainFrame.dummyMode;
		// setDataVector is called only here, so the rows show the device as it was at
		// construction.
		setDataVector();
	}

	class ConfigTableModel extends DefaultTableModel
	{
		public int getColumnCount()
		{
			// The column count follows the outer array's length. AddRow supplies exactly two
			// values, so the callers shown pass two names.
			return column.length;
		}
		
		public String getColumnName(int column)
		{
			return veltevan.message.InfomationList.this.column[column];
		}
		
		/**
		 * Differs from DefaultTableModel.addRow only in case. It appends key then value and fires
		 * the usual row-inserted event.
		 */
		public void AddRow(String key, String value)
		{
			Vector v=new Vector();
			v.add(key);
			v.add(value);
			addRow(v);
		}
		
		/**
		 * Each row becomes the quoted key, a tab, the quoted value and CRLF. For example, ("Size",
		 * "8000 MB") gives "Size"<TAB>"8000 MB"\r\n. Text uses the platform default charset,
		 * because PrintWriter wraps the stream without naming one.
		 */
		public byte[] outputAsByteArray()
		{
			ByteArrayOutputStream buf=new ByteArrayOutputStream();
			PrintWriter out=new PrintWriter(buf);
			for(int i=0; i<dataVector.size(); i++)
			{
				Vector row=(Vector)dataVector.get(i);
				out.write('\"'+row.get(0).toString()+'\"'+'\t');
				out.write('\"'+row.get(1).toString()+'\"'+"\r\n");
			}
			// PrintWriter buffers internally. Without this flush, toByteArray could return fewer
			// bytes than written, or none.
			out.flush();
			return buf.toByteArray();
		}
	}

	private void setDataVector()
	{
		// Clears the live row vector directly, so no table-changed event fires for the removal.
		tableModel.getDataVector().clear();
		// In real mode, an empty controller name is replaced by the localized N/A text.
		if(dummyMode)
			setDummyDataVector();
		else
		{			
			//basic info
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrName"), device.getControllerName().equals("")?mainFrame.getProperty("N/A"):device.getControllerName());
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrLogo"), device.getLogoName());
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrVendor"), device.getVendorName());
			tableModel.AddRow(mainFrame.getProperty("CtlrParaPaneCtlrModel"), device.getModelName());
			// Drives are numbered by iteration order from 0, not by their ID. For example, three
			// drives give labels "... 0", "... 1" and "... 2".
			int i=0;
			for(Iterator iter=mainFrame.getCurrentDevice().LDs.values().iterator(); iter.hasNext();)
			{
				DummyLD ld=(DummyLD)(iter.next());
				// The value joins the assignment, the ID, the RAID level, the size with the MB
				// label, and the status, separated by commas.
				tableModel.AddRow(mainFrame.getProperty("LogicalDrive")+' '+(i++), mainFrame.getCtlrAssignItem(ld.getAssign(), true)+", "+mainFrame.getProperty("IdLabel")+": "+ld.getIdString()+", "+ld.getRaidLvString()+", "+ld.getSize()+mainFrame.getProperty("SizeUnitLabel_MB")+", "+ld.getStatusString());			
			}
			
			// The counter restarts so that logical volumes are numbered from 0 on their own.
			i=0;
				for(Iterator iter=mainFrame.getCurrentDevice().LVs.values().iterator(); iter.hasNext();)
			{
				DummyLV lv=(DummyLV)(iter.next());
				tableModel.AddRow(mainFrame.getProperty("LogicalVolume")+' '+(i++), mainFrame.getCtlrAssignItem(lv.getAssign(), true)+", "+mainFrame.getProperty("IdLabel")+": "+lv.getIdString()+", "+lv.getSize()+mainFrame.getProperty("SizeUnitLabel_MB"));				
			}
			
			// Channels are labeled with their physical number instead of a running counter.
			for(Iterator iter=mainFrame.getCurrentDevice().HCs.values().iterator(); iter.hasNext();)
			{
				DummyChannel chl=(DummyChannel)(iter.next());
				tableModel.AddRow(mainFrame.getProperty("hostChannelListChannelLabel")+' '+chl.getChannelPhysicalNum(), chl.getChannelTypeString()+", "+chl.getChannelModeString()+", "+chl.getSyncTransferClockString()+", "+chl.getTransferWidthString());
			}
		}
	}
	
	/**
	 * Fixed sample rows are used in dummy mode. Their labels are literal English text and are not
	 * looked up through getProperty.
	 */
	private void setDummyDataVector()
	{
		//basic info
		tableModel.AddRow("Controller Name", "IFTCtrl");
		tableModel.AddRow("Logo Name", "ES-U16U G2A2");
		tableModel.AddRow("Vendor", "IFT");
		tableModel.AddRow("Model", "ES-U16U G2A2");
		tableModel.AddRow("Max Queue I/O Count", "256");
		tableModel.AddRow("LUNs per Host SCSI ID", "8");
		tableModel.AddRow("Max of Concurrent Host-LUN Connection", "4");
		tableModel.AddRow("Number of Tags Reserved for each Host-LUN Connection", "32");
		tableModel.AddRow("Disk Access Delay Time", "25 sec");
		tableModel.AddRow("Periodic Drive Check Time", "1 sec");
		tableModel.AddRow("Periodic SAF-TE and SES Device Check Time", "30 sec");
		tableModel.AddRow("Periodic Auto-Detect Failure Drive Swap Check Time", "5 sec");
		tableModel.AddRow("Auto-Assign Global Spare Drive", "Enabled");
		tableModel.AddRow("Rebuild Priority", "Low");
		tableModel.AddRow("Verification on LD Initialization Writes", "Disabled");
		tableModel.AddRow("Verification on LD Rebuild Writes", "Disabled");
		tableModel.AddRow("Verification on Normal Drive Writes", "Disabled");
		tableModel.AddRow("Write-Back cache", "Enabled");
		tableModel.AddRow("Optimization for I/O", "Sequantial");
		tableModel.AddRow("RS-232 COM1 Baud-rate", "115200");
		tableModel.AddRow("Terminal Emulation", "Enabled");
		tableModel.AddRow("IP Address", "192.168.1.1");
		tableModel.AddRow("Mask", "255.255.0.0");
		tableModel.AddRow("Gateway", "192.168.5.235");
		
		//channel info
		tableModel.AddRow("Channel Physical ID", "0");
		tableModel.AddRow("Channel Type", "SCSI");
		tableModel.AddRow("Channel Mode", "Host");
		tableModel.AddRow("Channel Ternimation", "Disabled");
		tableModel.AddRow("Channel Sync Transfer Clock", "Async");
		tableModel.AddRow("Channel Width Transfer", "Disabled");
		
		tableModel.AddRow("Channel Physical ID", "1");
		tableModel.AddRow("Channel Type", "SCSI");
		tableModel.AddRow("Channel Mode", "Drive");
		tableModel.AddRow("Channel Ternimation", "Disabled");
		tableModel.AddRow("Channel Sync Transfer Clock", "Async");
		tableModel.AddRow("Channel Width Transfer", "Enabled");
		
		//logical drive info
		tableModel.AddRow("Logical Drive ID", "3ADD9DE1");
		tableModel.AddRow("RAID Level", "RAID 5");
		tableModel.AddRow("Size", "8000 MB");
		tableModel.AddRow("Status", "Good");
		
		//partition info
		tableModel.AddRow("Partition 0", "5000 MB");
		tableModel.AddRow("Partition 1", "3000 MB");
	}
}
