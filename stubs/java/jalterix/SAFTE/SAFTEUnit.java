/* Stands in for the RAID controller and its access library: an enclosure management unit (SAF-TE/SES
 * processor) and where it sits: channel, id, its type (3 = the RAID enclosure's own), indexes. */
package jalterix.SAFTE;

public class SAFTEUnit {
	public int channelNum, deviceID, typeCode, I2CIndex, SESIndex;
	public String logicalUnitIDString;

	public SAFTEUnit(int channelNum, int deviceID, int typeCode, int I2CIndex, int SESIndex, String logicalUnitIDString) {
		this.channelNum = channelNum;
		this.deviceID = deviceID;
		this.typeCode = typeCode;
		this.I2CIndex = I2CIndex;
		this.SESIndex = SESIndex;
		this.logicalUnitIDString = logicalUnitIDString;
	}
}
