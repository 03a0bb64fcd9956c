package jalterix.dataService;

/* Stands in for the RAID controller and its access library: names of the labels (attributes) the controller
 * keeps on data-service objects, and the sync priority values (indexed 1 low, 3 medium, 5 high). */
public class dataServiceCode {
	public static final String[] preDefinedObjAttribute = { "Name", "Description" };
	public static final String[] SMPObjCommonAttribute = { "VolumePairType" };
	public static final String[] virtualObjAttribute = { "VirtualObj", "VirtualSAS", "VirtualBAS", "VirtualBAT",
			"VirtualSMS", "VirtualSMP", "VirtualSource", "VirtualTarget", "VirtualMedia", "VirtualPair",
			"SourceSASForAsync", "SourceBASForAsync", "TargetSASForAsync", "Comment", "SourceSMSForAsync",
			"TargetBASForAsync", "TargetBASForTakeSI", "TargetSMSForAsync", "SourceBATForAsync",
			"TargetBATForAsync", "ScheduleType", "TargetSMSSubsystemUid" };
	public static final String[] priority = { "Lowest", "Low", "BelowNormal", "Normal", "AboveNormal", "High" };
}
