/*
 * Holds a controller's configuration as plain fields and hands it out in Vector and string forms
 * for display. The no-argument constructor fills these fields with fixed sample values, while
 * mapping() copies them from a Device. mapping() decodes bit flags and page values from the device
 * into the RS-232, host-side, cache and per-LAN fields, and update() reruns it to refresh them.
 * updateTime() separately reads the controller clock and time zone code. The inner
 * ControllerParameter reads the outer fields directly, so its getters reflect whatever the last
 * mapping() or updateTime() stored.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.message.SetPageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import tool.Tool;

public class DummyParameter {
	// for RS-232C
	int rs232PortCnt   = 2;
	/**
	 * Indexed by serial port with length rs232PortCnt; getRs232Parameter() pairs each baud index
	 * with rs232Emulation at the same index.
	 */
	int[] rs232BuadIndex ;
	int[] rs232Emulation ;
	int curEmulationOfCom1 = 1; // 0:PC Terminal Mode    1:VT100 Terminal Mode
	int curEmulationOfCom2 = 0;
	int curBaudOfCom1      = 7; // 7:Baud Rate - 0: 2400, 1: 4800, 2: 9600, 3: 19.2K, 4: 38.4K, 5: 57.6K, 6: 115.2K 7: R.F.U 
	int curBaudOfCom2      = 6;
	
	// for network
	int lanPortCnt =2;
	/**
	 * One String row per LAN port. The no-argument constructor fills ten columns: type, address,
	 * mask, gateway, MAC, then "-1" and blanks. mapping() uses 23 columns with a different layout.
	 */
	String[][] lanPortParam;
	int curNetTypeOfLan0 = 0;
	int curNetTypeOfLan1 = 1;
	
	// for Host-Side
	int curMaxQueue     = 9;
	int curLunPerID     = 8;
	int curFibreOpt     = 0;
	int curLoginAuth    = 0; // 0: Enable , 1: Diaable
	int curJumboFrameEn = 0; // 0: Enable , 1: Diaable	
	int curPeriType     = 0;  // 0x00: Direct access device (DISK)
	int curPeriQualifier = 0; // 0x00: The specified peripheral device type is currently connected with LUN 0.
	int curDevSupportRemovMe = 0; // 0x00: Device does not support removable medium.
	int curLunAppli = 0;   // 0 : Dedicate to 1 IT Nexus (1 Host : 1 LUN). 
	int curCylinderHeadSector = 0;
	
	// for Tag Command Queue 
	int curMaxConcurrentHostLun     = 0;
	int curTagReserve               = 0;
	
	Device realDevice;
	public SetPageData setPageData = new SetPageData();
	public ControllerParameter controllerParam = new ControllerParameter();
	/**
	 * Time zone code in quarter hours, as decoded by getTimeZoneString(); dateTime is the
	 * controller clock in milliseconds.
	 */
	int timeZone = 33;
	long dateTime = (new Date()).getTime();
	int  sdramECC = 1;
	String uniqueID  = "";
	String CtlrName  = "";
	String CpuType   = "";
	String CacheSize = "";
	String FwVersion = "";
	String BrVersion = "";
	String SerialNo  = "";
	int curWriteOption  = 1; // 0: Off , 1: On	
	int curOptimizeOption = 1;
	int curGlobalWriteOption = 1; //The value of this byte specifies the setting of Global write-back cache policy.
	// 0x00 Enabled When this policy is enabled, the controller enables write-back
		 // cache (if available) on a newly created logical volume. 
	// 0x01 Disabled When this policy is disabled, write-through cache policy is
		 // used for a newly created logical volume.
	// 0x80 No change When this policy is set to No change, setting of global
		 //write-back cache policy does not take affect. 
	int maxNameLen = 16;
	
	/**
	 * Builds sample values with no Device attached. realDevice stays null, so the redundant
	 * getters return their fixed defaults and updateTime() uses the local clock with zone 0.
	 */
	public DummyParameter(){
	    
	    // Both arrays are sized from rs232PortCnt (2) before the two ports' defaults are copied
	    // in, so indexes 0 and 1 must exist.
	    this.rs232BuadIndex = new int[rs232PortCnt];
	    this.rs232Emulation = new int[rs232PortCnt];
		
		rs232BuadIndex[0]=curBaudOfCom1;
		rs232BuadIndex[1]=curBaudOfCom2;
		rs232Emulation[0]=curEmulationOfCom1;
		rs232Emulation[1]=curEmulationOfCom2;
		
		String curIpAddressOfLan0 = "192.168.199.249";
		String curIpAddressOfLan1 = "10.10.105.111";
	    String curSubnetOfLan0    = "255.255.0.0";
	    String curSubnetOfLan1    = "255.255.255.0";
	    String curGatewayOfLan0   = "192.168.1.254";
	    String curGatewayOfLan1   = "10.10.105.254";
		String macAddrOfLan0      = "00:D0:23:04:B3:63";
		String macAddrOfLan1      = "00:D0:87:CE:54:CA";
		// Both rows are filled column by column; column 5 is "-1" and columns 6 to 9 are blank.
		lanPortParam = new String[lanPortCnt][10];
		
		lanPortParam[0][0] = Integer.toString(curNetTypeOfLan0);
		lanPortParam[0][1] = curIpAddressOfLan0;
		lanPortParam[0][2] = curSubnetOfLan0;
		lanPortParam[0][3] = curGatewayOfLan0;
		lanPortParam[0][4] = macAddrOfLan0;
		lanPortParam[0][5] = "-1";
		lanPortParam[0][6] = "";
		lanPortParam[0][7] = "";
		lanPortParam[0][8] = "";
		lanPortParam[0][9] = "";
		
		lanPortParam[1][0] = Integer.toString(curNetTypeOfLan1);
		lanPortParam[1][1] = curIpAddressOfLan1;
		lanPortParam[1][2] = curSubnetOfLan1;
		lanPortParam[1][3] = curGatewayOfLan1;
		lanPortParam[1][4] = macAddrOfLan1;
		lanPortParam[1][5] = "-1";
		lanPortParam[1][6] = "";
		lanPortParam[1][7] = "";
		lanPortParam[1][8] = "";
		lanPortParam[1][9] = "";
	}
	/**
	 * Copies live values from the device, then reads its clock. The field initializers' sample
	 * values are overwritten wherever mapping() assigns.
	 */
	public DummyParameter(Device realDevice ){
		this.realDevice = realDevice ;
		mapping();
		updateTime();
	}

	// transform real data to dummy normal data
	private void mapping(){
			// Each call replaces the fields below from the device, which is why update() can
			// refresh simply by calling mapping() again.
			this.CtlrName = realDevice.getControllerName() ;
			this.CpuType = realDevice.getCPUType() ;
			int cacheSize = realDevice.getCachesize() ;
			int memType = realDevice.getMemoryType() ;
			// A non-positive size leaves CacheSize empty. Otherwise memType bits add labels; e.g.
			// size 512 with memType 0x05 gives "ECC DDR ", which becomes "512MB (ECC DDR)".
			if(cacheSize<=0){
				this.CacheSize ="";
			}else{
				String mType = "";
				if ((memType & 0x01) >0) mType += "ECC ";
				if ((memType & 0x04) >0) mType += "DDR ";
				if ((memType & 0x02) >0) mType += "SDRAM " ;
				// Drops the trailing space and wraps the labels in parentheses; with no bits set
				// the size stands alone, as in "256MB".
				if(mType.length()>0) mType = " ("+ mType.substring(0, mType.length()-1)+")" ;
				this.CacheSize = cacheSize+"MB"+mType;
			}
			this.FwVersion = realDevice.getFWVersion() ;
			this.BrVersion =realDevice.getBRVersion() ;
			// Serial number shown in decimal and upper-case hex, e.g. 255 becomes "255 (0xFF)".
			this.SerialNo = realDevice.getSerialNum() + " (0x"+Integer.toHexString(realDevice.getSerialNum()).toUpperCase()+")"; ;
			this.uniqueID = Long.toHexString(realDevice.getUID()); ;
			this.sdramECC = realDevice.getPage00().getECCFun(); ;
			// Bit 0 gives write-back, bit 8 cache optimization and bit 12 global write-back; e.g.
			// mode 0x1001 yields 1, 0, 1.
			long mode = realDevice. getPage31().getMode();
			this.curWriteOption = (int) (mode & 0x01);
			this.curOptimizeOption = (int) ((mode & 0x0100) >> 8);
			this.curGlobalWriteOption = (int) ((mode & 0x1000) >> 12);
			this.rs232PortCnt   = realDevice.getPage21().getRs232Count();
//			 Initialize all arrays related to rs-232
			this.rs232BuadIndex = new int[rs232PortCnt];
		    this.rs232Emulation = new int[rs232PortCnt];
		    for(int i =0 ; i< rs232PortCnt; i++){
		    	this.rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex( i);
		    	this.rs232Emulation[i] = (int)realDevice.getPage21().getMode(i) & 1; // 1 -> ANSI emulation set (0: PC Ter,    1:VT100)
		    }
		    this.maxNameLen = realDevice.getPage18().getControllerNameMaxLength();
		    this.curMaxQueue = realDevice.getPage61().getCurrentHostQueCount();
		    this.curLunPerID = realDevice.getPage61().getCurrentLuns();
		    this.curFibreOpt   = realDevice.getPage61().getFibreConnOpt();
		    this.curPeriType   = realDevice.getPage61().getPeripheralDeviceType();
		    this.curCylinderHeadSector = realDevice.getPage61().getCylinderHeadSectorMappingIndex();
		    this.curMaxConcurrentHostLun = realDevice.getPage61().getMaxConcurrentHostLUNConnectIndex();
		    this.curTagReserve = realDevice.getPage61().getReservedIOResourcesperHostLUNConnectIndex();
		    // Page 69 may be absent; in that case login authentication and jumbo frames keep their
		    // earlier values. Bit 0 is login, bit 1 jumbo frames.
		    if(realDevice.getPage69() != null ){
		    	this.curLoginAuth  = realDevice.getPage69().getMode() & 1;
		    	this.curJumboFrameEn = (realDevice.getPage69().getMode() & 0x02) >> 1;
		    }
		    // Bit 0 gives the peripheral qualifier, bit 1 removable-medium support and bit 4 the
		    // LUN application, each reduced to 0 or 1.
		    int modeFlag = realDevice.getPage61().getPeripheralDeviceModesFlags();
		    this.curPeriQualifier =  modeFlag & 0x01;
		    this.curDevSupportRemovMe =( modeFlag & 0x02 ) >>1;
		    this.curLunAppli = (modeFlag & 0x10) >> 4 ;
		    // for network
		    Channel[] lans = realDevice.getNetworkChannel();
		    this.lanPortCnt = lans.length;
		    // Each port gets 23 columns, all first set to "" so unfilled cells are empty strings
		    // rather than null. Layout: 0 address type, 1 MAC, 2 physical channel, 3 management
		    // label, 5 IPv6 type, 11-13 IPv4 address/mask/gateway, 14-16 the IPv6 ones, 17-22 the
		    // redundant set.
		    lanPortParam = new String[lanPortCnt][23];
		    for(int i =0; i<lanPortParam.length; i++){
		    	for(int j=0; j<lanPortParam[i].length; j++)
		    		this.lanPortParam[i][j] = "";
		    }
		    for(int i =0 ; i< lanPortCnt; i++){
			    @SuppressWarnings("rawtypes")
				ArrayList mechList = new ArrayList();
			    byte[] IPEntry = null;
			    byte[] dynamicIPEntry = null;
			    byte[] staticIPEntry = null;
			    int iptype = 0;
			    int v6iptype = 0;
			    // The newer structure returns separate type values and a pair of entries, dynamic
			    // at index 0 and static at index 1.
			    if(realDevice.supportNewIPStruc()){
			        iptype = lans[i].getV6ChannelType()[0];
	    		    v6iptype = lans[i].getV6ChannelType()[1];
	    		    dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
	    		    staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
			    }
    		    else {
    		        IPEntry = lans[i].getIPEntry(mechList);
        			// Several mechanisms leave type 0, and exactly one entry of value 1, 2 or 3 is
        			// copied. Any other single value, or an empty list, also leaves 0.
        			if(mechList.size()>1) iptype = 0;
        			else if(mechList.size()==1){
        				int type = (Integer)mechList.get(0);
        				if(type ==1) iptype = 1;
        				else if(type ==2) iptype = 2;
        				else if(type ==3) iptype = 3;
        			}
    		    }

    		    //  Network Type  0 = disabled,  1 = IPv4,  2 = IPv6,  3 = both (IPv4 and IPv6)
    			this.lanPortParam[i][0] = Integer.toString(iptype);
    			this.lanPortParam[i][5] = Integer.toString(v6iptype);
 

    			if(realDevice.supportNewIPStruc()){
    			    // Any exception here, such as an array shorter than the slots read, leaves the
    			    // remaining address columns as empty strings.
    			    try {
    			        	                  
    			    // Two slots per address family, four when redundant addresses are supported;
    			    // the Channel results just below replace these arrays.
    			    String [] IPs=new String[realDevice.supportRedundantIP()?4:2];
                    String [] Masks=new String[realDevice.supportRedundantIP()?4:2];
                    String [] Gates=new String[realDevice.supportRedundantIP()?4:2];      
                    String [] V6IPs=new String[realDevice.supportRedundantIP()?4:2];
                    String [] V6Masks=new String[realDevice.supportRedundantIP()?4:2];
                    String [] V6Gates=new String[realDevice.supportRedundantIP()?4:2];

    			    // The dynamic entry is used when the type is non-zero and a dynamic entry
    			    // exists, otherwise the static one; e.g. iptype 0 always reads staticIPEntry.
    			    IPs = lans[i].getIPStringArray(iptype >0 && dynamicIPEntry!=null? dynamicIPEntry: staticIPEntry);
                    Masks = lans[i].getIPMaskStringArray(iptype >0 && dynamicIPEntry!=null? dynamicIPEntry: staticIPEntry);
                    Gates = lans[i].getIPGateStringArray(iptype >0 && dynamicIPEntry!=null? dynamicIPEntry: staticIPEntry);

                    V6IPs = lans[i].getIPStringArray(v6iptype >0 && dynamicIPEntry!=null? dynamicIPEntry: staticIPEntry);
                    V6Masks = lans[i].getIPMaskStringArray(v6iptype >0 && dynamicIPEntry!=null? dynamicIPEntry: staticIPEntry);
                    V6Gates = lans[i].getIPGateStringArray(v6iptype >0 && dynamicIPEntry!=null? dynamicIPEntry: staticIPEntry);
                    // IPv4 values come from slot 0 and IPv6 values from slot 1 of their arrays;
                    // with redundancy, slots 2 and 3 hold the second pair.
                    lanPortParam[i][11] = IPs[0];
                    lanPortParam[i][12] = Masks[0];
                    lanPortParam[i][13] = Gates[0];
                    lanPortParam[i][14] = V6IPs[1];
                    lanPortParam[i][15] = V6Masks[1];
                    lanPortParam[i][16] = V6Gates[1];
    			      
                    if(realDevice.supportRedundantIP()){
                        lanPortParam[i][17] = IPs[2];
                        lanPortParam[i][18] = Masks[2];
                        lanPortParam[i][19] = Gates[2];
                        lanPortParam[i][20] = V6IPs[3];
                        lanPortParam[i][21] = V6Masks[3];
                        lanPortParam[i][22] = V6Gates[3];
                    }
                       
    			    }catch(Exception ex){
    			    }
    			}else{
    			    try{
        			// In the older structure each port has one address, mask and gateway, all
        			// taken from the single IPEntry.
        			this.lanPortParam[i][11] = lans[i].getIPString(IPEntry);
        			this.lanPortParam[i][12] = lans[i].getIPMaskString(IPEntry);
        			this.lanPortParam[i][13] = lans[i].getIPGateString(IPEntry);
    			    }catch(Exception ex){
    			        ex.printStackTrace();
    			    }
			    }
    			this.lanPortParam[i][1] = lans[i].getMacHexString();
    			this.lanPortParam[i][2] = Integer.toString(lans[i].getPhysicalChannelNumber());
    			// Logical channel 255 marks the management port; other ports get an empty label.
    			if(lans[i].getLogicalChannelNumber() == 255)
    				this.lanPortParam[i][3] = "Management port";
    			else
    				this.lanPortParam[i][3] = "";
	    }
		
	}
	/**
	 * Rereads all mapped values from the attached device; the clock is not refreshed here, since
	 * updateTime() handles it separately.
	 */
	public void update(){
		mapping();
	}
	/**
	 * Without a device, uses the local clock and zone 0. Any failure is logged and leaves the
	 * previous values.
	 */
	public void updateTime(){
	    try {   
            if(realDevice!=null) {
                Vector data = realDevice.getTime(); 
                // Element 0 is the controller time in seconds, scaled here to milliseconds;
                // element 1 is the zone code.
                dateTime = ((Long)data.get(0)).longValue() * 1000;
                timeZone = ((Integer)data.get(1)).intValue();
            } else {
                dateTime = (new Date()).getTime();
                timeZone = 0;
            }
        } catch (Exception e) { 
        	Tool.printDebugMsg(e);
        	e.printStackTrace();
        }

		
	}
	/**
	 * Performs exactly the same steps as updateTime().
	 */
	public void updateTime_1(){
		// contents in realdevice have to modify before run update time
		try {	
			if(realDevice!=null) {
				Vector data = realDevice.getTime();
				dateTime = ((Long)data.get(0)).longValue() * 1000;
				timeZone = ((Integer)data.get(1)).intValue();
			} else {
				dateTime = (new Date()).getTime();
				timeZone = 0;
			}
		} catch (Exception e) { 
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Rereads port count, baud indexes and emulation bits into the existing arrays without
	 * resizing them.
	 */
	public void getrs232Data(){
		this.rs232PortCnt   = realDevice.getPage21().getRs232Count();
		for(int i =0 ; i< rs232PortCnt; i++){
	    	this.rs232BuadIndex[i] = realDevice.getPage21().getCurrentBaudRateIndex( i);
	    	this.rs232Emulation[i] = (int)realDevice.getPage21().getMode(i) & 1; // 1 -> ANSI emulation set (0: PC Ter,    1:VT100)
		}	
	}
			
	/**
	 * Each element is an int[2] of {emulation, baud index} for one port, in port order.
	 */
	public Vector getRs232Parameter(){
		Vector v = new Vector();
		int temp[][] = new int[rs232PortCnt][2];
		for(int i =0 ; i< rs232PortCnt; i++){
			temp[i][0] = this.rs232Emulation[i]  ;
			temp[i][1] = this.rs232BuadIndex[i]  ;
			v.addElement(temp[i]);
		}
		return v; 
	}
	/**
	 * Adds the port rows themselves rather than copies, so a caller's changes to a row show in
	 * lanPortParam.
	 */
	public Vector getNetworkParameter(){
		Vector v = new Vector();
		for(int i =0 ; i< lanPortCnt; i++)	
			v.addElement(this.lanPortParam[i]);
		return v;
	}
	/**
	 * Twelve strings in fixed order: queue depth, LUNs per ID, fibre option, login, jumbo,
	 * peripheral type, qualifier, removable, LUN application, CHS mapping, concurrent host-LUN and
	 * tag reserve. Consumers read them by position.
	 */
	public Vector getHostSideParameter(){
		Vector v = new Vector();
		v.addElement(Integer.toString(this.curMaxQueue));
		v.addElement(Integer.toString(this.curLunPerID));
		v.addElement(Integer.toString(this.curFibreOpt));
		v.addElement(Integer.toString(this.curLoginAuth));
		v.addElement(Integer.toString(this.curJumboFrameEn));
		v.addElement(Integer.toString(this.curPeriType));
		v.addElement(Integer.toString(this.curPeriQualifier));
		v.addElement(Integer.toString(this.curDevSupportRemovMe));
		v.addElement(Integer.toString(this.curLunAppli));
		v.addElement(Integer.toString(this.curCylinderHeadSector));
		v.addElement(Integer.toString(this.curMaxConcurrentHostLun));
		v.addElement(Integer.toString(this.curTagReserve));
		return v;
	}
	
	/**
	 * Without a device these three getters return fixed defaults: mode 0, channel type 2 and
	 * configurable true.
	 */
	public int getRedundantParameterModeFlags(){
	    if(realDevice!=null)
	        return realDevice.getPage52().getCurrentRedundantConMode();
	    return 0;
	}
      
	public int getRedundantParameterRccType(){
	    if(realDevice!=null)
	        return realDevice.getPage52().getCurrentRedundantConRccChannelType();
	    return 2;
	}
	
    public boolean getRedundantCfgConfigurable(int mask){
        if(realDevice!=null)
            return realDevice.getPage52().getModeConfigurable(mask);
        return true;
	}   
    
	/**
	 * Inner, non-static class, so its getters read the enclosing DummyParameter's current fields.
	 */
	public class ControllerParameter
	{
		ControllerParameter(){
		}
		public String getControllerName(){
			return CtlrName;
		}
		public String getUniqueID(){
			return uniqueID;
		}
		public int getTimeZone()
		{
			return timeZone;
		}
		/**
		 * Converts quarter-hour units to a signed hh:mm string; e.g. -22 gives sign "-", 22/4 = 5
		 * padded to "05", 22%4 = 2 times 15 = "30", so "-05:30".
		 */
		public String getTimeZoneString(int tz)
		{
			String timeZone = ""; 
			if (tz < 0) {
				timeZone = "-";
				tz = tz * (-1);
			} else {
				timeZone = "+";
			}
			
			timeZone += (tz / 4 < 10) ? 
						"0" + Integer.toString(tz / 4): Integer.toString(tz / 4) ;
			timeZone += ":" + ((tz % 4 == 0) 
					? "00" : Integer.toString((tz % 4) * 15));
			return timeZone;
		}
		
		/**
		 * Difference in milliseconds between the controller zone's offset at dateTime and the
		 * local default zone's offset now; any exception yields 0.
		 */
		public int getCtlrTimeOffset(){
			int def = 0;
			try {
				// Builds a custom ID such as "GMT-05:30", which TimeZone.getTimeZone parses as a
				// fixed offset.
				String timeZone = "GMT" + getTimeZoneString(getTimeZone());
				TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
				TimeZone tzLocal = TimeZone.getDefault();
	
				def = tzRemote.getOffset(dateTime)
						- tzLocal.getOffset(new Date().getTime());
			} catch (Exception e) {}
			return def;		
		}
		
		public long getDateTime()
		{
			// Shifts the controller clock by the zone difference, so the value shows the
			// controller's wall-clock time when read in the local zone.
			return dateTime + getCtlrTimeOffset();
		}	
		
		public int getSdramEcc(){
			return sdramECC;
		}
		
		public int getWriteBackStatus(){
			return curWriteOption;
		}
		public int getCacheOptimization(){
			return curOptimizeOption;
		}
		public int getGlobalWriteBackStatus(){
			return curGlobalWriteOption;
		}
		public String getCputype() {
			return CpuType;
		}
		public String getCacheSize() {
			return CacheSize;
		}		
		public String getFwVersion() {
			return FwVersion;
		}
		public String getBrVersion() {
			return BrVersion;
		}
		public String getSerialNumber() {
			return SerialNo;
		}
		public int getNameMaxLength(){
			return maxNameLen;
		}
	}
	
}
