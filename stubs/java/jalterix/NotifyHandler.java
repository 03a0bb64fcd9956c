/* Stands in for the RAID controller and its access library: the receiver of the controller's notifications
 * (registered with Agent.setNotifyHandler). notifyCall(8 args): category 114 configuration changes,
 * by subCode (0 parameter page, 1 channel, 2 LD/LV, 3 LD/LV mapping, 4 host LUN map, 5 drive,
 * 7 power saving/all LDs, 8 event log cleared, 10 data service, 14 media extents);
 * notifyCall(4 args): agent states (350 agent ok, 362 agent not active, 902 connection down,
 * 65537 enclosure changed). */
package jalterix;

public interface NotifyHandler {
	void notifyCall(int code, int subCode, int arg2, int objNum, int objType, long objId, int arg6, int cmdCode);

	void notifyCall(int code, int arg1, int arg2, int arg3);
}
