/*
 * Keeps the client side of one data server, reached by its IP address, and caches what has been
 * learned about it. Every request method builds an Xdr request stamped with the next sequence
 * number, sends it, and blocks in sendAndWait until a reply with that number shows up in replies;
 * the matched reply is left in recPack and returned. connect must come before any request, and
 * updateInfoData runs a full connect, query and close cycle that fills the info fields and
 * schedules. updateRAIDInfo separately uses the jalterix agent to load RAID devices and host
 * volumes, and mapDisk2Ld links each volume to the logical drive, volume, BAS or BAT behind it.
 * Backup heads are indexed both by tape model and by schedule uid, and observers hear of broken
 * connections through notifyCall.
 */
package peltarel.data;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.SnapPart;
import jalterix.data.SnapVol;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.snapshot.SnapshotCmd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import ndmp.data.BackupHead;
import ndmp.data.FileNode;
import ndmp.data.Schedule;
import ndmp.data.nEvent;

import peltarel.RecvHandle;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Xdr;
import xdr.XdrException;

public class DataServer extends Observable
{
    /**
     * Shared by every instance; all diagnostics in this class, swallowed exceptions included, are
     * logged at debug level.
     */
    static Logger log = Logger.getLogger("ndmp_log");

    /**
     * Sole identity of the server: equals, hashCode and toString all use it, and the agent and
     * device connections are opened to it.
     */
    public String ip;

    /**
     * Next sequence number to stamp on a request; each request method takes it with seq++ and
     * waits for seq - 1. connect resets it to 1 for every new connection.
     */
    public int seq = 1;

    /**
     * Last reply matched by sendAndWait; request methods return it while still holding the
     * monitor, so the caller gets its own reply.
     */
    public Object recPack = null;

    public ArrayList replies = new ArrayList();// replies not yet taken by their requester

    /**
     * Challenge bytes fed to Xdr.md5Digest for MD5 client auth; they must be set before
     * NDMP_CONNECT_CLIENT_AUTH is called with an MD5 type.
     */
    public byte[] challengeBit;

    /**
     * Null before the first connect and after notifyConnBroken; every send path checks it and its
     * connected state first.
     */
    RecvHandle handle = null;
    // Info
    public String vendor_name;

    public String product_name;

    public String revision_number;

    /**
     * Auth type codes the server reports; getAuthTypeStr turns each into text.
     */
    public int[] supAuthTypes;

    /**
     * Address type codes the server reports; getConnetTypeStr turns each into text.
     */
    public int[] supConnectTypes;

    public Data.ndmp_device_info[] scsi_devices;

    public Data.ndmp_device_info[] tape_devices;

    public String hostname;

    public String os_type;

    public String os_vers;

    public ByteBuffer packRemainBuf;

    // backup head
    private HashMap tape2heads; // tapemodel->ArrayList

    private HashMap scheduleUID2heads; // schedule uid->ArrayList

    /**
     * Rebuilt by updateRAIDInfo with freshly created Device objects whose connections are already
     * closed.
     */
    public ArrayList raid_devices;

    /**
     * Passed unchanged to Device.initControllerPagesData for every device.
     */
    int[][] cfg_pages = { {0x00, 0x00, 0x60}, {0x01, 0x08, 0x6C}};

    /**
     * Database settings read from the snapshot agent; cleared and refilled by updateRAIDInfo.
     */
    public ArrayList dbsettings;

    /**
     * SnapVol to the LogicalDrive, LogicalVolume, BAS or BAT it sits on; filled by mapDisk2Ld and
     * searched by the getSnapVol lookups.
     */
    public HashMap disk2ld;

    /**
     * Host volumes from the snapshot agent, each carrying its partitions in parts.
     */
    public ArrayList hostVols;

    /**
     * Only the constructor sets this to false; updateRAIDInfo sets it to true when the VDS check
     * succeeds and never clears it.
     */
    public boolean isVdsSupport = false;

    public boolean isSnapshotAgentSupport = false;

    /**
     * Filled page by page in updateInfoData from IFT_SCHEDULE_GETALL replies.
     */
    public ArrayList schedules;

    public DataServer(String ip)
    {
        this.ip = ip;
        tape2heads = new HashMap();
        scheduleUID2heads = new HashMap();
        raid_devices = new ArrayList();
        dbsettings = new ArrayList();
        disk2ld = new HashMap();
        hostVols = new ArrayList();
        isVdsSupport = false;
        isSnapshotAgentSupport = false;
        schedules = new ArrayList();
    }

    /**
     * Two instances for the same address are equal, which matches hashCode and lets collections
     * treat them as one server.
     */
    public boolean equals(Object o)
    {
        if (o instanceof DataServer)
            return ((DataServer) o).ip.equals(ip);
        return false;
    }

    public int hashCode()
    {
        return ip.hashCode();
    }

    public String toString()
    {
        return ip;
    }

    /**
     * Codes 0, 1 and 2 match the branches of NDMP_CONNECT_CLIENT_AUTH: no data, text id and
     * password, and MD5 digest; any other code reads "Unknown".
     */
    public String getAuthTypeStr(int type)
    {
        switch (type) {
        case 0:
            return "None";
        case 1:
            return "Text";
        case 2:
            return "MD5";
        }
        return "Unknown";
    }

    /**
     * Code 1 is the address type for which NDMP_MOVER_CONNECT and NDMP_DATA_CONNECT fill in an IP
     * and port.
     */
    public String getConnetTypeStr(int type)
    {
        switch (type) {
        case 0:
            return "Local";
        case 1:
            return "TCP";
        case 2:
            return "FC";
        case 3:
            return "IPC";
        }
        return "Unknown";
    }

    /**
     * Bit 1 adds the rewind flag and bit 2 the unload flag, each followed by a comma that is
     * stripped at the end; mask 3 gives "TAPE_ATTR_REWIND,TAPE_ATTR_UNLOAD" and mask 0 an empty
     * string.
     */
    public String getTapeAttrStr(int mask)
    {
        StringBuffer buf = new StringBuffer();
        if ((mask & 1) > 0)
            buf.append("TAPE_ATTR_REWIND,");
        if ((mask & 2) > 0)
            buf.append("TAPE_ATTR_UNLOAD,");
        if (buf.length() > 0)
            buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
    }

    public void connect(int timeoutsec) throws XdrException
    {
        // A live handle is kept as is, so repeated calls are cheap. A new connection restarts seq
        // at 1 and drops old replies, which could otherwise match the reused sequence numbers.
        if (handle == null || !handle.isConnected()) {
            seq = 1;
            replies.clear();
            handle = new RecvHandle();
            // The timeout is given to RecvHandle in milliseconds, so connect(7) allows 7000.
            handle.connectAndRegister(this, timeoutsec * 1000);
        }
    }

    public void notifyConnBroken()
    {
        log.debug("connection close by remote");
        // Clearing the handle makes the next connect build a new one and makes any sendAndWait
        // throw at its next wake-up.
        handle = null;
        // Observers get an IFT_CONNECT_BROKEN_REQUEST object as the notification argument, not a
        // reply from the server.
        notifyCall(new Data.IFT_CONNECT_BROKEN_REQUEST());
    }

    public void sendAndWait(Object req, int needSeq) throws XdrException
    {
        // Default wait of 300000 ms, which is five minutes.
        sendAndWait(req, needSeq, 300000);
    }

    /**
     * Callers hold this monitor, but wait releases it, so other threads can send their own
     * requests while this one waits. The reply must be matched by sequence number, never by
     * arrival order.
     */
    public synchronized void sendAndWait(Object req, int needSeq, int millsecs)
            throws XdrException
    {
        if (handle == null || !handle.isConnected())
            throw new XdrException("Data Server Not Connected!");
        Xdr.sendData(handle.writeChl, req);
        try {
            long ttime = new Date().getTime();
            do {
                // Waits before the first scan, so even a reply that is already queued is only seen
                // after a notify on this object or after the five-second tick.
                wait(5 * 1000);

                if (handle == null || !handle.isConnected())
                    throw new XdrException("Data Server Not Connected!");

                for (Iterator it = replies.iterator(); it.hasNext();) {
                    Object pack = it.next();
                    boolean mine = true;
                    try {
                        // mine starts true, so if checkSeqAndError throws, the finally block still
                        // takes the packet out and stores it in recPack before the exception
                        // leaves this method; a nonzero result means the packet answers needSeq.
                        mine = Xdr.checkSeqAndError(pack, needSeq) != 0;
                    } finally {
                        if (mine) {
                            it.remove();
                            recPack = pack;
                        }
                    }
                    // Returns at the first match; packets for other sequence numbers stay queued
                    // for their own waiters.
                    if (mine)
                        return;
                }
                
            }while(new Date().getTime() - ttime <= millsecs);
        }
        catch (InterruptedException e) {
            log.debug("", e);
            // Restores the interrupt flag before turning the interruption into an XdrException.
            Thread.currentThread().interrupt();
            throw new XdrException("Interrupted On Request:" + req.getClass().getName());
        }
        throw new XdrException("Timeout On Request:" + req.getClass().getName());
    }

    public void send(Object req) throws XdrException
    {
        if (handle == null || !handle.isConnected())
            throw new XdrException("Data Server Not Connected!");
        Xdr.sendData(handle.writeChl, req);
    }

    /**
     * add a backup head
     * 
     * @param tapeModel
     * @param head
     * @return true if this is a new head
     */
    public boolean addBackupHead(String tapeModel, BackupHead head)
    {
        boolean rc = false;
        // The tape model gets a list as soon as it is seen, even when this head ends up stored
        // only under its schedule uid.
        ArrayList heads0 = (ArrayList) tape2heads.get(tapeModel);
        if (heads0 == null) {
            heads0 = new ArrayList();
            tape2heads.put(tapeModel, heads0);
        }
        int pos;
        // The text after the first underscore in MODE is read as a hex schedule uid, so "x_1f"
        // gives uid 31; text that is not hex throws NumberFormatException.
        if ((pos = head.MODE.indexOf("_")) >= 0) {
            long uid = Long.parseLong(head.MODE.substring(pos + 1), 16);
            Long uidL = new Long(uid);
            if (scheduleUID2heads.containsKey(uidL)) {
                ArrayList heads = (ArrayList) scheduleUID2heads.get(uidL);
                // Later heads of a known schedule are kept only in the schedule list, so a tape
                // model lists one head per schedule and the method returns false.
                heads.add(head);
            }
            else {
                ArrayList heads = new ArrayList();
                heads.add(head);

                scheduleUID2heads.put(uidL, heads);

                heads0.add(head);
                rc = true;
            }
        }
        else {
            // Heads without a schedule uid are always listed under the tape model, duplicates
            // included.
            heads0.add(head);
            rc = true;
        }
        return rc;
    }

    /**
     * @param tapeModel
     * @return list of the backup heads, null if not exists
     */
    public ArrayList getBackupHeads(String tapeModel)
    {
        return (ArrayList) tape2heads.get(tapeModel);
    }

    /**
     * @param uid of the schedule
     * @return list of the backup heads, null if not exists
     */
    public ArrayList getScheduleBackupHeads(long uid)
    {
        return (ArrayList) scheduleUID2heads.get(new Long(uid));
    }

    /**
     * clear all the backup heads of a tape model
     * 
     * @param tapeModel
     */
    public void clearBackupHeadsOfTapeModel(String tapeModel)
    {
        // Removing the tape model first means the uid entries found in its heads are dropped too,
        // together with the extra heads stored only under those uids.
        ArrayList heads = (ArrayList) tape2heads.remove(tapeModel);
        if (heads == null)
            return;
        Iterator i = heads.iterator();
        while (i.hasNext()) {
            BackupHead head = (BackupHead) i.next();
            int pos;
            if ((pos = head.MODE.indexOf("_")) > 0) {
                Long uidL = new Long(Long.parseLong(head.MODE.substring(pos + 1), 16));
                scheduleUID2heads.remove(uidL);
            }
        }
    }

    public void updateInfoData() throws XdrException
    {
        // Opens with a seven-second connect timeout; if any query below throws, the close at the
        // end is skipped and the connection stays open.
        connect(7);
        Data.NDMP_CONFIG_GET_SERVER_INFO_REPLY rep1 = (Data.NDMP_CONFIG_GET_SERVER_INFO_REPLY) NDMP_CONFIG_GET_SERVER_INFO();
        vendor_name = rep1.vendor_name;
        product_name = rep1.product_name;
        revision_number = rep1.revision_number;
        supAuthTypes = rep1.auth_type;

        Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY rep2 = (Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REPLY) NDMP_CONFIG_GET_CONNECTION_TYPE();
        supConnectTypes = rep2.addr_types;

        Data.NDMP_CONFIG_GET_HOST_INFO_REPLY rep3 = (Data.NDMP_CONFIG_GET_HOST_INFO_REPLY) NDMP_CONFIG_GET_HOST_INFO();
        hostname = rep3.hostname;
        os_type = rep3.os_type;
        os_vers = rep3.os_vers;

        Data.NDMP_CONFIG_GET_TAPE_INFO_REPLY rep4 = (Data.NDMP_CONFIG_GET_TAPE_INFO_REPLY) NDMP_CONFIG_GET_TAPE_INFO();
        Data.NDMP_CONFIG_GET_SCSI_INFO_REPLY rep5 = (Data.NDMP_CONFIG_GET_SCSI_INFO_REPLY) NDMP_CONFIG_GET_SCSI_INFO();
        tape_devices = rep4.tape_info;
        scsi_devices = rep5.scsi_info;
        // Cleared before paging, so a failure partway through leaves only the pages read so far.
        schedules.clear();
        ArrayList tmp = new ArrayList();
        int st_index = 0;
        Data.IFT_SCHEDULE_GETALL_REPLY rep6;
        // Pages until the running index reaches the server's total; with a total of 250 and pages
        // of 100, 100 and 50, st_index goes 100, 200, 250 and the loop stops. tmp is cleared after
        // each page because IFT_SCHEDULE_GETALL only appends.
        do {
            rep6 = (Data.IFT_SCHEDULE_GETALL_REPLY) IFT_SCHEDULE_GETALL(st_index, tmp);
            st_index += rep6.return_count;
            schedules.addAll(tmp);
            tmp.clear();
        }
        while (st_index < rep6.total_count);

        // Sends the close without waiting for a reply and unregisters the handle.
        NDMP_CONNECT_CLOSE();
    }

    public void updateRAIDInfo()
    {
        // All four collections are emptied first, so on any failure below they hold only what was
        // loaded before it.
        raid_devices.clear();
        dbsettings.clear();
        disk2ld.clear();
        hostVols.clear();
        Agent agent = null;
        try {
            agent = new Agent(ip, 58632, (byte) 4, false);

            agent.login();

            agent.getAllComm();
            try {
                // A throw here only means VDS is not supported; it is logged and the scan goes on.
                agent.checkVDSSupport();
                this.isVdsSupport = true;
                log.debug("Server support VDS");
            }
            catch (Exception e) {
                log.debug("", e);
            }
            log.debug("get raid device:" + agent.devices.size());
            Iterator i = agent.devices.iterator();
            while (i.hasNext()) {
                Device d = (Device) i.next();
                // create again
                Device dev = new Device(ip, 58632, d.uid, d.deviceID, (byte) 4, false);
                try {
                // Any failure in these five loads has no catch here: the finally closes the
                // device, then the outer catch ends the whole scan, so later devices and the
                // snapshot step are skipped.
                dev.initControllerPagesData(cfg_pages);
                dev.initAllChannels();
                dev.initAllDisks();
                dev.initAllLogicalDrives();
                dev.initAllLogicalVolumes();
                // The snapshot identifier and the SAS, BAS and BAT loads are optional; if they
                // fail the device is still added, possibly without them.
                try {
                    dev.initObjInterfaceIdentifierCode();
                    dev.initAllSASAndBASAndBAT();
                }
                catch (Exception e) {
                    log.debug("", e);
                }
                log.debug(dev.uid + " snapshot identifier:" + dev.objInterfaceIdCode);
                }
                finally {
                    // Closed before being stored, so raid_devices keeps only the data loaded here,
                    // with no open connection.
                    dev.close();
                }
                raid_devices.add(dev);
            }
            // Snapshot agent failures are logged and swallowed, which leaves raid_devices filled
            // but hostVols, dbsettings and disk2ld possibly partial.
            try {
                SnapshotCmd snap_cmd = new SnapshotCmd(agent);
                snap_cmd.login("root", "root");
                this.isSnapshotAgentSupport = true;
                log.debug("Server support SnapshotAgent");
                log.debug(snap_cmd.server_os);
                hostVols.addAll(snap_cmd.getVols());
                // Volume type 0 is logged with its logical drive and partition tag, type 1 with
                // its uid, anything else as a physical disk; the branches differ only in logging.
                for (Iterator vv = hostVols.iterator(); vv.hasNext();) {
                    SnapVol vol = (SnapVol) vv.next();
                    if (vol.getVolType() == 0)
                        log.debug("SnapVol sn:" + vol.getControllerSn() + " nodename:0x"
                                + Long.toHexString(vol.getHostNode()) + " disk:"
                                + vol.getPhysicalDiskNum() + " ld:0x"
                                + Integer.toHexString(vol.getLdLvId()) + " partTag:"
                                + vol.getPartTag());
                    else if (vol.getVolType() == 1)
                        log.debug("SnapVol sn:" + vol.getControllerSn() + " disk:"
                                + vol.getPhysicalDiskNum() + " BAT:0x"
                                + Long.toHexString(vol.getUId()));
                    else
                        log.debug("Physical disk:" + vol.getPhysicalDiskNum());
                    // Partitions are read per volume and appended to its parts list; the
                    // getBelong2 and getSnapPartByPath lookups later search them.
                    vol.parts.addAll(snap_cmd.getParts(vol));
                    for (Iterator pp = vol.parts.iterator(); pp.hasNext();) {
                        SnapPart part = (SnapPart) pp.next();
                        log.debug("\tSnapPart letter: " + part.getDrvLetter() + " volName:"
                                + part.getVolumeName() + " size:" + part.getSize());
                    }
                }
                dbsettings.addAll(snap_cmd.getAllDBSet());
                // Runs last because it needs both the host volumes and the loaded RAID devices.
                mapDisk2Ld(hostVols, raid_devices);
            }
            catch (Exception e) {
                log.debug("", e);
            }
        }
        catch (Exception e) {
            log.debug("", e);
        }
        finally {
            // Logout and close are each guarded on their own, so a failed logout still lets the
            // agent close.
            if (agent != null) {
                try {
                    agent.logout();
                }
                catch (Exception e) {
                    log.debug("", e);
                }
                try {
                    agent.close();
                }
                catch (Exception e) {
                    log.debug("", e);
                }
            }
        }
    }

    // map disk to ld or lv or BAS or BAT
    private void mapDisk2Ld(ArrayList snapVols, ArrayList devices)
    {
        // Object types are scanned in this order; the switch below reads them as LogicalDrive,
        // LogicalVolume, BAS and BAT. An LD or LV match can later be overwritten by a BAS or BAT
        // match for the same volume.
        int[] type = {12, 13, 22, 23};
        for (Iterator i = snapVols.iterator(); i.hasNext();) {
            SnapVol disk = (SnapVol) i.next();
            int tt = disk.getVolType();
            outter: for (Iterator d = devices.iterator(); d.hasNext();) {
                Device dev = (Device) d.next();
                for (int off = 0; off < type.length; off++) {
                    // Skips object types a device does not hold.
                    if (dev.dataManager.getEIObjects(type[off]) == null)
                        continue;
                    // an LD/LV match only ends this type's scan; a BAS/BAT match ends the device search
                    objLoop: for (Iterator objs = dev.dataManager.getEIObjects(type[off]).iterator(); objs
                            .hasNext();) {
                        switch (type[off]) {
                        case 12:
                            // Every case must call objs.next() once per pass; a case that did not
                            // would loop forever.
                            LogicalDrive ld = (LogicalDrive) objs.next();
                            // Example: a volume with LdLvId 5 maps to LD 5, then moves on to the
                            // next type, so a BAS with LdLvId 5 and the same partition tag can
                            // still replace the entry.
                            if (ld.getId() == disk.getLdLvId()) {
                                disk2ld.put(disk, ld);
                                break objLoop;
                            }
                            break;
                        case 13:
                            LogicalVolume lv = (LogicalVolume) objs.next();
                            if (lv.getId() == disk.getLdLvId()) {
                                disk2ld.put(disk, lv);
                                break objLoop;
                            }
                            break;
                        case 22:
                            BAS bas = (BAS) objs.next();
                            // A type 0 volume whose LdLvId equals the BAS's LdLvId but whose
                            // partition tag differs is not matched by uid either; the scan just
                            // moves to the next BAS.
                            if (tt == 0 && disk.getLdLvId() == bas.getLdLvId()) {
                                int part_tag = disk.getPartTag();
                                if (part_tag == bas.getPartitionTag()) {
                                    // snap_value 1 marks a BAS match and 2 a BAT match; either
                                    // ends the search of all devices for this volume.
                                    disk.snap_value = 1;
                                    disk2ld.put(disk, bas);
                                    break outter;
                                }
                            }
                            else if (bas.getBASUid() == disk.getUId()) {
                                disk2ld.put(disk, bas);
                                disk.snap_value = 1;
                                break outter;
                            }
                            break;
                        case 23:
                            BAT bat = (BAT) objs.next();
                            if (bat.getBATUid() == disk.getUId()) {
                                disk2ld.put(disk, bat);
                                disk.snap_value = 2;
                                break outter;
                            }
                            break;
                        }
                    }
                }
            }
            // Volumes left at -1 found no BAS or BAT and get 0; any other value already set is
            // kept.
            if (disk.snap_value == -1) {
                disk.snap_value = 0;
            }
        }
    }

    /**
     * Searches only volumes that mapDisk2Ld placed in disk2ld; if several share a uid, HashMap
     * order decides which is returned.
     */
    public SnapVol getSnapVolByUID(long uid)
    {
        for (Iterator i = disk2ld.keySet().iterator(); i.hasNext();) {
            SnapVol disk = (SnapVol) i.next();
            if (disk.getUId() == uid)
                return disk;
        }
        return null;
    }

    /**
     * Looks only at entries mapped to a BAS and returns the volume whose BAS uid equals basId, or
     * null.
     */
    public SnapVol getSnapVolByBASId(long basId)
    {
        for (Iterator i = disk2ld.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getValue() instanceof BAS) {
                BAS bas = (BAS)entry.getValue();
                if (bas.getBASUid() == basId) {
                    return (SnapVol)entry.getKey();
                }
            }
        }
        return null;
    }
    
    /**
     * A volume matches when any partition's drive letter text appears anywhere in the path, so
     * HashMap order decides between several matches; only volumes that got a disk2ld entry are
     * searched.
     */
    public SnapVol getBelong2SnapVolOnlyLd(String part_path)
    {
        for (Iterator i = disk2ld.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            SnapVol disk = (SnapVol) entry.getKey();
            for (Iterator j = disk.parts.iterator(); j.hasNext();) {
                SnapPart part = (SnapPart) j.next();
                if (part_path.indexOf(part.getDrvLetter()) >= 0)
                    return disk;
            }
        }
        return null;
    }
    
    /**
     * Same substring test as getBelong2SnapVolOnlyLd, but over every host volume in list order,
     * unmapped ones included.
     */
    public SnapVol getBelong2SnapVol(String part_path)
    {
        for (Iterator i = hostVols.iterator(); i.hasNext();) {
            SnapVol disk = (SnapVol) i.next();
            for (Iterator j = disk.parts.iterator(); j.hasNext();) {
                SnapPart part = (SnapPart) j.next();
                if (part_path.indexOf(part.getDrvLetter()) >= 0)
                    return disk;
            }
        }
        return null;
    }

    /**
     * Same search as getBelong2SnapVol, but returns the matching partition instead of its volume.
     */
    public SnapPart getSnapPartByPath(String part_path)
    {
        for (Iterator i = hostVols.iterator(); i.hasNext();) {
            SnapVol disk = (SnapVol) i.next();
            for (Iterator j = disk.parts.iterator(); j.hasNext();) {
                SnapPart part = (SnapPart) j.next();
                if (part_path.indexOf(part.getDrvLetter()) >= 0)
                    return part;
            }
        }
        return null;
    }
    
    /**
     * Like every request method below: the request takes seq and seq is advanced, then the wait is
     * for seq - 1. The reply comes back as Object and the caller casts it to the matching reply
     * type.
     */
    public synchronized Object NDMP_CONFIG_GET_HOST_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_HOST_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_HOST_INFO_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_HOST_INFO_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_CONFIG_GET_CONNECTION_TYPE() throws XdrException
    {
        Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST req = (Data.NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_CONNECTION_TYPE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The requested auth type is the only field set.
     */
    public synchronized Object NDMP_CONFIG_GET_AUTH_ATTR(int type) throws XdrException
    {
        Data.NDMP_CONFIG_GET_AUTH_ATTR_REQUEST req = (Data.NDMP_CONFIG_GET_AUTH_ATTR_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_AUTH_ATTR_REQUEST", seq++);
        req.auth_type = type;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_CONFIG_GET_BUTYPE_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_BUTYPE_INFO_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_CONFIG_GET_FS_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_FS_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_FS_INFO_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_FS_INFO_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_CONFIG_GET_TAPE_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_TAPE_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_TAPE_INFO_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_TAPE_INFO_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_CONFIG_GET_SCSI_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_SCSI_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_SCSI_INFO_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_SCSI_INFO_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_CONFIG_GET_SERVER_INFO() throws XdrException
    {
        Data.NDMP_CONFIG_GET_SERVER_INFO_REQUEST req = (Data.NDMP_CONFIG_GET_SERVER_INFO_REQUEST) Xdr
                .initData("NDMP_CONFIG_GET_SERVER_INFO_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Carries the protocol version the client asks the server to use.
     */
    public synchronized Object NDMP_CONNECT_OPEN(int protocolVer) throws XdrException
    {
        Data.NDMP_CONNECT_OPEN_REQUEST req = (Data.NDMP_CONNECT_OPEN_REQUEST) Xdr.initData(
                "NDMP_CONNECT_OPEN_REQUEST", seq++);
        req.protocol_version = protocolVer;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Unlike the others, this does not wait for a reply: it sends, then closes and unregisters the
     * handle. Without a live handle, send throws before the close.
     */
    public synchronized void NDMP_CONNECT_CLOSE() throws XdrException
    {
        Data.NDMP_CONNECT_CLOSE_REQUEST req = (Data.NDMP_CONNECT_CLOSE_REQUEST) Xdr.initData(
                "NDMP_CONNECT_CLOSE_REQUEST", seq++);
        send(req);
        handle.closeAndUnregister(this);
    }

    /**
     * Auth type 0 or a negative type sends no credentials; type 1 sends id and password as text;
     * any other positive type sends the id with an MD5 digest of challengeBit and the password.
     */
    public synchronized Object NDMP_CONNECT_CLIENT_AUTH(int type, String id, String pwd)
            throws XdrException
    {
        Data.NDMP_CONNECT_CLIENT_AUTH_REQUEST req = (Data.NDMP_CONNECT_CLIENT_AUTH_REQUEST) Xdr.initData(
                "NDMP_CONNECT_CLIENT_AUTH_REQUEST", seq++);
        req.auth_data = new Data.ndmp_auth_data();
        req.auth_data.auth_type = type;
        if (type > 0) {
            if (type == 1) {
                Data.ndmp_auth_data_1 text = new Data.ndmp_auth_data_1();
                text.auth_id = id;
                text.auth_password = pwd;
                req.auth_data.ndmp_auth_data_d_auth_type = text;
            }
            else {
                // md5 digest
                Data.ndmp_auth_data_2 md5 = new Data.ndmp_auth_data_2();
                md5.auth_digest_fix16 = Xdr.md5Digest(challengeBit, pwd);
                md5.auth_id = id;
                req.auth_data.ndmp_auth_data_d_auth_type = md5;
            }
        }
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The challenge goes out only for type 2. client_attr is used here without being created, so
     * it comes from Xdr.initData.
     */
    public synchronized Object NDMP_CONNECT_SERVER_AUTH(int type, byte[] challenge64Bit)
            throws XdrException
    {
        Data.NDMP_CONNECT_SERVER_AUTH_REQUEST req = (Data.NDMP_CONNECT_SERVER_AUTH_REQUEST) Xdr.initData(
                "NDMP_CONNECT_SERVER_AUTH_REQUEST", seq++);
        req.client_attr.auth_type = type;
        if (type == 2)
            req.client_attr.challenge_fix64 = challenge64Bit;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Device name and open mode are copied into the request unchanged.
     */
    public synchronized Object NDMP_TAPE_OPEN(String deviceName, int mode) throws XdrException
    {
        Data.NDMP_TAPE_OPEN_REQUEST req = (Data.NDMP_TAPE_OPEN_REQUEST) Xdr.initData(
                "NDMP_TAPE_OPEN_REQUEST", seq++);
        req.mode = mode;
        req.device = deviceName;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_TAPE_CLOSE() throws XdrException
    {
        Data.NDMP_TAPE_CLOSE_REQUEST req = (Data.NDMP_TAPE_CLOSE_REQUEST) Xdr.initData(
                "NDMP_TAPE_CLOSE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_TAPE_GET_STATE() throws XdrException
    {
        Data.NDMP_TAPE_GET_STATE_REQUEST req = (Data.NDMP_TAPE_GET_STATE_REQUEST) Xdr.initData(
                "NDMP_TAPE_GET_STATE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The tape operation code and repeat count are passed through unchecked.
     */
    public synchronized Object NDMP_TAPE_MTIO(int tape_op, int count) throws XdrException
    {
        Data.NDMP_TAPE_MTIO_REQUEST req = (Data.NDMP_TAPE_MTIO_REQUEST) Xdr.initData(
                "NDMP_TAPE_MTIO_REQUEST", seq++);
        req.tape_op = tape_op;
        req.count = count;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Sends the whole buffer in one request; the reply says what the server did with it.
     */
    public synchronized Object NDMP_TAPE_WRITE(byte[] data) throws XdrException
    {
        Data.NDMP_TAPE_WRITE_REQUEST req = (Data.NDMP_TAPE_WRITE_REQUEST) Xdr.initData(
                "NDMP_TAPE_WRITE_REQUEST", seq++);
        req.data_out = data;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * size is the byte count requested, placed in count.
     */
    public synchronized Object NDMP_TAPE_READ(int size) throws XdrException
    {
        Data.NDMP_TAPE_READ_REQUEST req = (Data.NDMP_TAPE_READ_REQUEST) Xdr.initData(
                "NDMP_TAPE_READ_REQUEST", seq++);
        req.count = size;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Flag 1 sends only datain_len and leaves the data-out buffer unset; any other flag sends
     * data_out and ignores datain_len.
     */
    public synchronized Object NDMP_TAPE_EXECUTE_CDB(int flag, int timeout, int datain_len,
            byte[] cdb, byte[] data_out) throws XdrException
    {
        Data.NDMP_TAPE_EXECUTE_CDB_REQUEST req = (Data.NDMP_TAPE_EXECUTE_CDB_REQUEST) Xdr.initData(
                "NDMP_TAPE_EXECUTE_CDB_REQUEST", seq++);
        req.flags = flag;
        req.timeout = timeout;
        req.cdb = cdb;
        if (flag == 1)
            req.datain_len = datain_len;
        else
            req.dataout = data_out;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_MOVER_GET_STATE() throws XdrException
    {
        Data.NDMP_MOVER_GET_STATE_REQUEST req = (Data.NDMP_MOVER_GET_STATE_REQUEST) Xdr.initData(
                "NDMP_MOVER_GET_STATE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Both mode and address type are passed through; the reply carries whatever the server reports
     * for them.
     */
    public synchronized Object NDMP_MOVER_LISTEN(int mode, int addr_type) throws XdrException
    {
        Data.NDMP_MOVER_LISTEN_REQUEST req = (Data.NDMP_MOVER_LISTEN_REQUEST) Xdr.initData(
                "NDMP_MOVER_LISTEN_REQUEST", seq++);
        req.addr_type = addr_type;
        req.mode = mode;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_MOVER_CONTINUE() throws XdrException
    {
        Data.NDMP_MOVER_CONTINUE_REQUEST req = (Data.NDMP_MOVER_CONTINUE_REQUEST) Xdr.initData(
                "NDMP_MOVER_CONTINUE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_MOVER_ABORT() throws XdrException
    {
        Data.NDMP_MOVER_ABORT_REQUEST req = (Data.NDMP_MOVER_ABORT_REQUEST) Xdr.initData(
                "NDMP_MOVER_ABORT_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_MOVER_STOP() throws XdrException
    {
        Data.NDMP_MOVER_STOP_REQUEST req = (Data.NDMP_MOVER_STOP_REQUEST) Xdr.initData(
                "NDMP_MOVER_STOP_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Offset and length are passed as 64-bit values without range checks.
     */
    public synchronized Object NDMP_MOVER_SET_WINDOW(long offset, long len) throws XdrException
    {
        Data.NDMP_MOVER_SET_WINDOW_REQUEST req = (Data.NDMP_MOVER_SET_WINDOW_REQUEST) Xdr.initData(
                "NDMP_MOVER_SET_WINDOW", seq++);
        req.offset = offset;
        req.length = len;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Same offset and length fields as the window request, sent as a read request.
     */
    public synchronized Object NDMP_MOVER_READ(long offset, long len) throws XdrException
    {
        Data.NDMP_MOVER_READ_REQUEST req = (Data.NDMP_MOVER_READ_REQUEST) Xdr.initData(
                "NDMP_MOVER_READ_REQUEST", seq++);
        req.offset = offset;
        req.length = len;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_MOVER_CLOSE() throws XdrException
    {
        Data.NDMP_MOVER_CLOSE_REQUEST req = (Data.NDMP_MOVER_CLOSE_REQUEST) Xdr.initData(
                "NDMP_MOVER_CLOSE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The size goes into len unchecked.
     */
    public synchronized Object NDMP_MOVER_SET_RECORD_SIZE(int size) throws XdrException
    {
        Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST req = (Data.NDMP_MOVER_SET_RECORD_SIZE_REQUEST) Xdr
                .initData("NDMP_MOVER_SET_RECORD_SIZE_REQUEST", seq++);
        req.len = size;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The byte array parameter ip hides the ip field here. Only address type 1 gets an IP and port
     * body; other types go with an empty address union.
     */
    public synchronized Object NDMP_MOVER_CONNECT(int mode, int addr_type, byte[] ip, int port)
            throws XdrException
    {
        Data.NDMP_MOVER_CONNECT_REQUEST req = (Data.NDMP_MOVER_CONNECT_REQUEST) Xdr.initData(
                "NDMP_MOVER_CONNECT_REQUEST", seq++);
        req.mode = mode;
        req.addr = new Data.ndmp_addr();
        req.addr.addr_type = addr_type;
        if (req.addr.addr_type == 1) {
            Data.ndmp_addr_1 addr = new Data.ndmp_addr_1();
            addr.ip_addr = ip;
            addr.port = port;
            req.addr.ndmp_addr_d_addr_type = addr;
        }
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_DATA_GET_STATE() throws XdrException
    {
        Data.NDMP_DATA_GET_STATE_REQUEST req = (Data.NDMP_DATA_GET_STATE_REQUEST) Xdr.initData(
                "NDMP_DATA_GET_STATE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The backup type name and the environment pairs are passed as given.
     */
    public synchronized Object NDMP_DATA_START_BACKUP(String backupType, Data.ndmp_pval[] pvals)
            throws XdrException
    {
        Data.NDMP_DATA_START_BACKUP_REQUEST req = (Data.NDMP_DATA_START_BACKUP_REQUEST) Xdr.initData(
                "NDMP_DATA_START_BACKUP_REQUEST", seq++);
        req.bu_type = backupType;
        req.env = pvals;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * nlist names what to restore; the environment pairs are sent along with it.
     */
    public synchronized Object NDMP_DATA_START_RECOVER(String backupType, Data.ndmp_name[] nlist,
            Data.ndmp_pval[] pvals) throws XdrException
    {
        Data.NDMP_DATA_START_RECOVER_REQUEST req = (Data.NDMP_DATA_START_RECOVER_REQUEST) Xdr.initData(
                "NDMP_DATA_START_RECOVER_REQUEST", seq++);
        req.bu_type = backupType;
        req.nlist = nlist;
        req.env = pvals;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_DATA_ABORT() throws XdrException
    {
        Data.NDMP_DATA_ABORT_REQUEST req = (Data.NDMP_DATA_ABORT_REQUEST) Xdr.initData(
                "NDMP_DATA_ABORT_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_DATA_STOP() throws XdrException
    {
        Data.NDMP_DATA_STOP_REQUEST req = (Data.NDMP_DATA_STOP_REQUEST) Xdr.initData(
                "NDMP_DATA_STOP_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_DATA_GET_ENV() throws XdrException
    {
        Data.NDMP_DATA_GET_ENV_REQUEST req = (Data.NDMP_DATA_GET_ENV_REQUEST) Xdr.initData(
                "NDMP_DATA_GET_ENV_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object NDMP_DATA_LISTEN(int addr_type) throws XdrException
    {
        Data.NDMP_DATA_LISTEN_REQUEST req = (Data.NDMP_DATA_LISTEN_REQUEST) Xdr.initData(
                "NDMP_DATA_LISTEN_REQUEST", seq++);
        req.addr_type = addr_type;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Same address rule as NDMP_MOVER_CONNECT: only type 1 carries the IP and port.
     */
    public synchronized Object NDMP_DATA_CONNECT(int addr_type, byte[] ip, int port)
            throws XdrException
    {
        Data.NDMP_DATA_CONNECT_REQUEST req = (Data.NDMP_DATA_CONNECT_REQUEST) Xdr.initData(
                "NDMP_DATA_CONNECT_REQUEST", seq++);
        req.addr = new Data.ndmp_addr();
        req.addr.addr_type = addr_type;
        if (req.addr.addr_type == 1) {
            Data.ndmp_addr_1 addr = new Data.ndmp_addr_1();
            addr.ip_addr = ip;
            addr.port = port;
            req.addr.ndmp_addr_d_addr_type = addr;
        }
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /* Internal Interface */
    public synchronized Object IFT_TAPE_START_SCANTASK() throws XdrException
    {
        Data.IFT_TAPE_START_SCANTASK_REQUEST req = (Data.IFT_TAPE_START_SCANTASK_REQUEST) Xdr.initData(
                "IFT_TAPE_START_SCANTASK_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_TAPE_STOP_SCANTASK() throws XdrException
    {
        Data.IFT_TAPE_STOP_SCANTASK_REQUEST req = (Data.IFT_TAPE_STOP_SCANTASK_REQUEST) Xdr.initData(
                "IFT_TAPE_STOP_SCANTASK_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The directory name and file type mask are the only fields set.
     */
    public synchronized Object IFT_SERVER_DIR_VIEW(String dir, int file_type_mask)
            throws XdrException
    {
        Data.IFT_SERVER_DIR_VIEW_REQUEST req = (Data.IFT_SERVER_DIR_VIEW_REQUEST) Xdr.initData(
                "IFT_SERVER_DIR_VIEW_REQUEST", seq++);
        req.dir_name = dir;
        req.file_type_mask = file_type_mask;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_FILE_OPEN(String deviceName, int mode) throws XdrException
    {
        Data.IFT_FILE_OPEN_REQUEST req = (Data.IFT_FILE_OPEN_REQUEST) Xdr.initData(
                "IFT_FILE_OPEN_REQUEST", seq++);
        req.mode = mode;
        req.device = deviceName;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_FILE_CLOSE() throws XdrException
    {
        Data.IFT_FILE_CLOSE_REQUEST req = (Data.IFT_FILE_CLOSE_REQUEST) Xdr.initData(
                "IFT_FILE_CLOSE_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_FILE_WRITE(byte[] data) throws XdrException
    {
        Data.IFT_FILE_WRITE_REQUEST req = (Data.IFT_FILE_WRITE_REQUEST) Xdr.initData(
                "IFT_FILE_WRITE_REQUEST", seq++);
        req.data_out = data;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_FILE_READ(int size) throws XdrException
    {
        Data.IFT_FILE_READ_REQUEST req = (Data.IFT_FILE_READ_REQUEST) Xdr.initData(
                "IFT_FILE_READ_REQUEST", seq++);
        req.count = size;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_FILE_CREATE(String dir_name) throws XdrException
    {
        Data.IFT_FILE_CREATE_REQUEST req = (Data.IFT_FILE_CREATE_REQUEST) Xdr.initData(
                "IFT_FILE_CREATE_REQUEST", seq++);
        req.device = dir_name;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Only the path is sent; IFT_FILE_STOP_SCANTASK takes no arguments.
     */
    public synchronized Object IFT_FILE_START_SCANTASK(String path) throws XdrException
    {
        Data.IFT_FILE_START_SCANTASK_REQUEST req = (Data.IFT_FILE_START_SCANTASK_REQUEST) Xdr.initData(
                "IFT_FILE_START_SCANTASK_REQUEST", seq++);
        req.path = path;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_FILE_STOP_SCANTASK() throws XdrException
    {
        Data.IFT_FILE_STOP_SCANTASK_REQUEST req = (Data.IFT_FILE_STOP_SCANTASK_REQUEST) Xdr.initData(
                "IFT_FILE_STOP_SCANTASK_REQUEST", seq++);
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Each Schedule is Java-serialized into one byte array and count tells the server how many
     * objects it holds. A serialization or cast failure becomes XdrException("I/O Error") before
     * anything is sent, though a sequence number is used up.
     */
    public synchronized Object IFT_SCHEDULE_ADD(ArrayList list) throws XdrException
    {
        Data.IFT_SCHEDULE_ADD_REQUEST req = (Data.IFT_SCHEDULE_ADD_REQUEST) Xdr.initData(
                "IFT_SCHEDULE_ADD_REQUEST", seq++);
        req.count = list.size();
        try {
            ByteArrayOutputStream ob = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(ob);
            Iterator i = list.iterator();
            while (i.hasNext()) {
                Schedule sche = (Schedule) i.next();
                out.writeObject(sche);
            }
            out.close();
            req.obj_data = ob.toByteArray();
        }
        catch (Exception e) {
            log.debug("", e);
            throw new XdrException("I/O Error");
        }
        sendAndWait(req, seq - 1);
        return recPack;
    }

    public synchronized Object IFT_SCHEDULE_ADD(ArrayList list, int flag) throws XdrException
    {
        // Flag 0 hands off before a sequence number is taken, so only the one-argument request is
        // sent.
        if (flag == 0)
            return IFT_SCHEDULE_ADD(list);
        Data.IFT_SCHEDULE_2ADD_REQUEST req = (Data.IFT_SCHEDULE_2ADD_REQUEST) Xdr.initData(
                "IFT_SCHEDULE_2ADD_REQUEST", seq++);
        req.count = list.size();
        // Same serialization as the plain add, but sent as the 2ADD request together with the
        // flag.
        req.flag = flag;

        try {
            ByteArrayOutputStream ob = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(ob);
            Iterator i = list.iterator();
            while (i.hasNext()) {
                Schedule sche = (Schedule) i.next();
                out.writeObject(sche);
            }
            out.close();
            req.obj_data = ob.toByteArray();
        }
        catch (Exception e) {
            log.debug("", e);
            throw new XdrException("I/O Error");
        }
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Whole Schedule objects are serialized, so the server gets the full objects, not just their
     * ids.
     */
    public synchronized Object IFT_SCHEDULE_DEL(ArrayList list) throws XdrException
    {
        Data.IFT_SCHEDULE_DEL_REQUEST req = (Data.IFT_SCHEDULE_DEL_REQUEST) Xdr.initData(
                "IFT_SCHEDULE_DEL_REQUEST", seq++);
        req.count = list.size();

        try {
            ByteArrayOutputStream ob = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(ob);
            Iterator i = list.iterator();
            while (i.hasNext()) {
                Schedule sche = (Schedule) i.next();
                out.writeObject(sche);
            }
            out.close();
            req.obj_data = ob.toByteArray();
        }
        catch (Exception e) {
            log.debug("", e);
            throw new XdrException("I/O Error");
        }
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Appends the page's schedules to ret without clearing it and returns the reply, whose
     * return_count and total_count updateInfoData uses for paging.
     */
    public synchronized Object IFT_SCHEDULE_GETALL(int startIndex, ArrayList ret)
            throws XdrException
    {
        Data.IFT_SCHEDULE_GETALL_REQUEST req = (Data.IFT_SCHEDULE_GETALL_REQUEST) Xdr.initData(
                "IFT_SCHEDULE_GETALL_REQUEST", seq++);
        req.start_index = startIndex;
        sendAndWait(req, seq - 1);
        Data.IFT_SCHEDULE_GETALL_REPLY reply = (Data.IFT_SCHEDULE_GETALL_REPLY) recPack;

        try {
            ByteArrayInputStream ib = new ByteArrayInputStream(reply.obj_data);
            ObjectInputStream in = new ObjectInputStream(ib);
            // The filter must be set before the first readObject to apply to every object in the
            // stream.
            in.setObjectInputFilter(Schedule.FILTER);
            // Reads exactly return_count objects; if one fails, ret keeps those already read and
            // the error becomes XdrException("I/O Error").
            for (int i = 0; i < reply.return_count; i++) {
                Schedule sche = (Schedule) in.readObject();
                ret.add(sche);
            }
            in.close();
        }
        catch (Exception e) {
            log.debug("", e);
            throw new XdrException("I/O Error");
        }
        return recPack;
    }

    public synchronized Object IFT_SNAPSHOT_CREATE(String backup_path, String snapshot_str)
            throws XdrException
    {
        Data.IFT_SNAPSHOT_CREATE_REQUEST req = (Data.IFT_SNAPSHOT_CREATE_REQUEST) Xdr.initData(
                "IFT_SNAPSHOT_CREATE_REQUEST", seq++);
        req.backup_path = backup_path;
        req.snapshot_str = snapshot_str;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The 64-bit UID is the only field set.
     */
    public synchronized Object IFT_WRITE_TAPE_HEADER(long UID) throws XdrException
    {
        Data.IFT_WRITE_TAPE_HEADER_REQUEST req = (Data.IFT_WRITE_TAPE_HEADER_REQUEST) Xdr.initData(
                "IFT_WRITE_TAPE_HEADER_REQUEST", seq++);
        req.UID = UID;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * The force value is passed through as an int flag.
     */
    public synchronized Object IFT_READ_TAPE_HEADER(int force) throws XdrException
    {
        Data.IFT_READ_TAPE_HEADER_REQUEST req = (Data.IFT_READ_TAPE_HEADER_REQUEST) Xdr.initData(
                "IFT_READ_TAPE_HEADER_REQUEST", seq++);
        req.force = force;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * reply.data holds return_count fixed records of nEvent.EVT_SIZE bytes, record i starting at i
     * * EVT_SIZE, so the third one starts at 2 * EVT_SIZE; data that is too short ends in
     * XdrException("I/O Error").
     */
    public synchronized Object IFT_GET_EVENT(int startIndex, int count, ArrayList ret)
            throws XdrException
    {
        Data.IFT_GET_EVENT_REQUEST req = (Data.IFT_GET_EVENT_REQUEST) Xdr.initData(
                "IFT_GET_EVENT_REQUEST", seq++);
        req.st_index = startIndex;
        req.count = count;
        sendAndWait(req, seq - 1);
        Data.IFT_GET_EVENT_REPLY reply = (Data.IFT_GET_EVENT_REPLY) recPack;

        try {
            // One scratch buffer is reused for every record, so nEvent.toObj gets the same array
            // each time.
            byte[] buf = new byte[nEvent.EVT_SIZE];
            for (int i = 0; i < reply.return_count; i++) {
                System.arraycopy(reply.data, i * buf.length, buf, 0, buf.length);
                ret.add(nEvent.toObj(buf));
            }
        }
        catch (Exception e) {
            log.debug("", e);
            throw new XdrException("I/O Error");
        }
        return recPack;
    }

    /**
     * The start index is the only field set.
     */
    public synchronized Object IFT_REMOVE_EVENT(int startIndex) throws XdrException
    {
        Data.IFT_REMOVE_EVENT_REQUEST req = (Data.IFT_REMOVE_EVENT_REQUEST) Xdr.initData(
                "IFT_REMOVE_EVENT_REQUEST", seq++);
        req.st_index = startIndex;
        sendAndWait(req, seq - 1);
        return recPack;
    }

    /**
     * Each record has a 20-byte header (2-byte name length in chars, 1-byte type, 1 skipped byte,
     * 8-byte size, 8-byte time), all big-endian, then the name in UTF-16BE. A name "ab" gives a
     * length of 2, 4 name bytes and a 24-byte record.
     */
    public static ArrayList xfer2FileNode(FileNode parent, byte[] data, HashSet suffixs)
    {
        ArrayList rc = new ArrayList();
        try {
            int off = 0;
            while (off < data.length) {
                // The stored length counts UTF-16 characters, so it is doubled into bytes.
                int len = Tool.getIntInBig(data, off, 2) * 2;
                off += 2;
                int type = data[off++] & 0xff;
                // This byte is skipped and never read.
                off++;
                long size = Tool.getLongInBig(data, off, 8);
                off += 8;
                long time = Tool.getLongInBig(data, off, 8);
                off += 8;
                String str = new String(Tool.getByte(data, off, len), "UTF-16BE");
                off += len;
                rc.add(new FileNode(parent, null, str, size, time, type));
                // Suffixes keep the dot, so "report.txt" adds ".txt" and the set drops repeats; a
                // null set skips this step.
                if (suffixs != null) {
                    int dot = str.lastIndexOf(".");
                    if (dot != -1)
                        suffixs.add(str.substring(dot, str.length()));
                }
            }
        }
        catch (Exception e) {}
        // sort the list of file nodes, directories (type 1) first
        Collections.sort(rc, new Comparator() {
            public int compare(Object o1, Object o2)
            {
                FileNode n1 = (FileNode) o1;
                FileNode n2 = (FileNode) o2;
                // Same-type nodes sort by name; otherwise the node of type 1 comes first.
                if (n1.type == n2.type)
                    return n1.name.compareTo(n2.name);
                else if (n1.type == 1)
                    return -1;
                else
                    return 1;
            }
        });
        return rc;        
    }
    
    public synchronized void notifyCall(Object recPack)
    {
        // notifyObservers does nothing unless the changed flag is set first. Observers run on the
        // calling thread while it holds this monitor.
        setChanged();
        notifyObservers(recPack);
    }
}
