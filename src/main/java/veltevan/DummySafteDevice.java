/*
 * Holds one device entry of a DummySafteLogicalUnit, gives its fields through getters and turns
 * its raw count into a scaled value.
 */
package veltevan;

public class DummySafteDevice {
	private DummySafteLogicalUnit logicalUnit;
	private int logicalUnitType;
	private int deviceTypeCode;
	private int capability;
	private int attribute;
	private String deviceString;
	private int deviceIndex;
	private int status;
	private int voltageUnit;
	private int valueCnt;
	/**
	 * getValue divides by valueFactor and then subtracts valueDiff; at 1.0 and 0.0 the value is
	 * count times unit.
	 */
	float valueFactor = 1.0f;
	float valueDiff = 0.0f;

	public DummySafteDevice(int cfgIndex, DummySafteLogicalUnit unit)
	{
		this.logicalUnit = unit;
	}
	
	public int getLogicalUnitType()
	{
		return this.logicalUnitType;
	}
	
	public int getDeviceTypeCode()
	{
		return this.deviceTypeCode;
	}
	
	public int getCapability()
	{
		return this.capability;
	}
	
	public int getAttribute()
	{
		return this.attribute;
	}
	
	public String getDeviceString()
	{
		return this.deviceString;
	}
	
	public DummySafteLogicalUnit getLogicalUnit() {
		return logicalUnit;
	}

	public int getDeviceIndex()
	{
		return this.deviceIndex;
	}
	
	public int getStatus()
	{
		return this.status;
	}
	
	/**
	 * A count of 0xFFFF gives -1; otherwise, e.g., count 120 and unit 10 give 120*10/1.0-0.0 =
	 * 1200.
	 */
	public float getValue()
	{
		float result = -1;
		float value = getValueCnt();
		float unit = getValueUnit();
		if (value!=0xFFFF) {
			result = (value*unit/valueFactor) - valueDiff;
		}
		return result;
	}
	
	public int getValueUnit()
	{
		return this.voltageUnit;
	}
	
	public int getValueCnt()
	{
		return this.valueCnt;
	}
}
