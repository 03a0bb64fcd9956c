/* Stands in for the RAID controller and its access library: page 110, the feature bits of the firmware
 * (set from the controller's "features" inventory line). */
package jalterix.data;

import java.util.Set;

public class PAGE110 {
	final Set<String> features;

	public PAGE110(Set<String> features) {
		this.features = features;
	}

	public boolean isAllowDisableDrvSideCache() { return features.contains("Disable_DrvSideCache"); }
	public boolean isSupportAdaptiveWritePolicy() { return features.contains("Adaptive_Write_Policy"); }
	public boolean isSupportExtendLun() { return features.contains("supportLunFilter"); }
	public boolean isSupportLDMigration() { return features.contains("Support_LDMigration"); }
	public boolean isSupportRAID6() { return features.contains("Support_RAID6"); }
	public boolean isSupportRaid1LV() { return features.contains("Support_RAID1_LV"); }
	public boolean isSupportRollingFirmawreUpgrade() { return features.contains("Rolling_FW_Upgrade"); }
}
