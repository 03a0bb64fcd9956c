/*
 * Holds a logical unit's identity strings, its type code and its device array; addDevice replaces
 * the whole array and removeAllDevices sets it to null, after which getDevices returns null.
 */
package veltevan;

public class DummySafteLogicalUnit {
	private DummySafteDevice[] safteDevices;
	private String vendorId;
	private String logicalUnitId;
	private String hwVer;
	private String swVer;
	private int typeCode;

	public DummySafteLogicalUnit(int cfgIndex)
	{
	}
	
	void addDevice(DummySafteDevice[] list)
	{
		safteDevices = list;
	}
	
	void removeAllDevices()
	{
		safteDevices = null;
	}

	public String getVendorId() {
		return vendorId;
	}

	public String getLogicalUnitId() {
		return logicalUnitId;
	}

	public String getHwVer() {
		return hwVer;
	}

	public String getSwVer() {
		return swVer;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public DummySafteDevice[] getDevices() {
		return safteDevices;
	}
}
