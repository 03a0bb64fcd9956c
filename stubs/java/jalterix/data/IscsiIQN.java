/* Stands in for the RAID controller and its access library: an iSCSI initiator entry of the controller's
 * initiator list (record IscsiIQN.def: alias, host IQN, CHAP user/password, target name/password, IP, mask). */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class IscsiIQN extends EIObject {
	public static final String[] ATTRIBUTES = { "AliasName", "HostIQN", "UserName", "UserPassword", "TargetName",
			"TargetPassword", "IP", "NetMask" };
	int tolNoOfAttri;

	/** Adds a new initiator to the controller: attriMap holds ATTRIBUTES names to their values. */
	@SuppressWarnings("rawtypes")
	public IscsiIQN(int id, LinkedHashMap attriMap, Device device) throws AgentException, EIException {
		super(null, 0x33, "IscsiIQN.def", device);
		setValue("Id", id);
		for (Iterator i = attriMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			setValue(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		tolNoOfAttri = attriMap.size();
		device.addIscsiIQN(this);
	}

	/** An entry on an existing record. */
	public IscsiIQN(byte[] source, Device device, int tolNoOfAttri) {
		super(source, 0x33, "IscsiIQN.def", device);
		this.tolNoOfAttri = tolNoOfAttri;
	}

	public void delMe() throws AgentException, EIException {
		device.deleteIscsiIQN(this);
	}

	public int getId() { return getIntValue("Id"); }
	public int getTolNoOfAttri() { return tolNoOfAttri; }
	public String getAliasName() { return getStringValue("AliasName"); }
	public String getHostIQN() { return getStringValue("HostIQN"); }
	public String getUserName() { return getStringValue("UserName"); }
	public String getUserPassword() { return getStringValue("UserPassword"); }
	public String getTargetName() { return getStringValue("TargetName"); }
	public String getTargetPassword() { return getStringValue("TargetPassword"); }
	public String getIp() { return getStringValue("IP"); }
	public String getNetMask() { return getStringValue("NetMask"); }
}
