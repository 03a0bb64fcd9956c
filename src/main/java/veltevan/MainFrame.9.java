package veltevan;
import jalterix.NotifyHandler;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import java.util.Iterator;
import java.util.Set;
import javax.swing.JInternalFrame;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LDIssue;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdInfoPane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvInfoPane;
import veltevan.logicalVolume.LvPane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;

public class MainFrame extends JInternalFrame implements NotifyHandler, SetTextCall {

    LdPane ldPane;
    DeletedLdPane delLdPane;
    LdPane ldCfgPane1;
    public LvPane lvPane;
    public LdInfoPane panLdInfo;
    public LvInfoPane panLvInfo;
    public LdCreatePane ldPane1;
    public VolumeCopyMirrorPane volumeCopyMirrorPane;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public LvCreatePane lvPane1;

    private DummyDevice device;

    public boolean enableMixVCVMPane = true;

    /**
     * Brings the dummy logical drives / volumes in line with the controller after a
     * change notification and records the affected ids in the given container.
     */
    private void chkLDLVIssue(int ldlvId, int ldlvType, int cmdCode, Set container) {
        LogicalDrive realLd = null;
        LogicalVolume realLv = null;
        realLv = getCurrentDevice().realDevice.getLogicalVolumeObject(ldlvId);

        // all zero means the controller was shut down: reload everything
        if (ldlvId == 0 && ldlvType == 0 && cmdCode == 0) {
            device.realDevice.setStatusControllerShutdown(true);
            try {
                device.realDevice.initAllLogicalDrives();
                device.realDevice.initAllLogicalVolumes();
                device.initLDLV();
            } catch (Exception e) {
            }
            if (panLdInfo != null) {
                panLdInfo.refresh();
            }
            if (ldPane != null) {
                ldPane.refresh();
            }
            if (ldPane1 != null) {
                ldPane1.refresh();
            }
            if (ldCfgPane1 != null) {
                ldCfgPane1.refresh();
            }
            if (panLvInfo != null) {
                panLvInfo.refresh();
            }
            if (lvPane1 != null) {
                lvPane1.refresh();
            }
            if (lvPane != null) {
                lvPane.refresh();
            }
        }

        if ((ldlvType == 0 || ldlvType == 1) && ldlvId != 0 && realLv == null) {
            realLd = getCurrentDevice().realDevice.getLDObject(ldlvId);
            DummyLD dLD = null;
            if (realLd == null) {
                // the drive is gone on the controller: drop the matching dummy, if any
                boolean found = false;
                Iterator i = getCurrentDevice().LDs.values().iterator();
                while (i.hasNext()) {
                    dLD = (DummyLD) i.next();
                    if (dLD.getId() == ldlvId) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    dLD.forceDelMe();
                    if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                        LogicalDrive delld = null;
                        DummyLD delLD = null;
                        delld = getCurrentDevice().realDevice.getDeletedLDObject(ldlvId);
                        delLD = getCurrentDevice().getDeletedLd(ldlvId);
                        if (delld != null && delLD == null) {
                            delLD = new DummyLD(delld, getCurrentDevice());
                            getCurrentDevice().DeletedLDs.put(Integer.toHexString(ldlvId).toUpperCase(), delLD);
                        }
                    }
                    Iterator k = getCurrentDevice().drives.values().iterator();
                    while (k.hasNext()) {
                        DummyDrive dDisk = (DummyDrive) k.next();
                        Disk disk = null;
                        if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID))
                                != null) {
                            dDisk.realDrive = disk;
                            dDisk.mapping();
                        }
                    }
                    getCurrentDevice().initDrivesAndView();
                }
            } else {
                dLD = (DummyLD) getCurrentDevice().LDs.get(realLd.getIdString());
                if (dLD != null) {
                    dLD.realLD = realLd;
                    dLD.mapping(false);
                    dLD.initModels(true);
                } else {
                    dLD = new DummyLD(realLd, getCurrentDevice());
                    getCurrentDevice().LDs.put(Integer.toHexString(dLD.getId()).toUpperCase(), dLD);
                }
                if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                    // undelete the first deleted drive that the controller no longer lists as deleted
                    Iterator i = getCurrentDevice().DeletedLDs.values().iterator();
                    while (i.hasNext()) {
                        DummyLD delLD = (DummyLD) i.next();
                        if (getCurrentDevice().realDevice.getDeletedLDObject(delLD.getId()) != null) {
                            continue;
                        }
                        try {
                            delLD.undeleteMe(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    try {
                        if (dLD != null) {
                            if (getCurrentDevice().realDevice.supportSnapshot) {
                                getCurrentDevice().realDevice.initAllSASAndBASAndBAT();
                                getCurrentDevice().initDummyBAS();
                                getCurrentDevice().initDummyBAT();
                            }
                            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                                dLD.update();
                                getCurrentDevice().realDevice.initAllSASs();
                                getCurrentDevice().realDevice.initAllSMSAndSMP();
                                getCurrentDevice().initDummySAS();
                                getCurrentDevice().initDummySMP();
                                getCurrentDevice().initDummySMS();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (getCurrentDevice().realDevice.supportSnapshot) {
                        snapshotCfgPane.refresh();
                    }
                    if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                        if (enableMixVCVMPane) {
                            volumeCopyMirrorPane.refresh();
                        }
                        if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                            remoteReplicationPane.refresh();
                        }
                    }
                    ldPane.refresh();
                    delLdPane.refresh();
                }
                Iterator i = getCurrentDevice().drives.values().iterator();
                while (i.hasNext()) {
                    DummyDrive dDisk = (DummyDrive) i.next();
                    Disk disk = null;
                    if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID))
                            != null) {
                        dDisk.realDrive = disk;
                        dDisk.mapping();
                    }
                }
                container.add(new LDIssue(dLD.getId(), false));
            }

            if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                if (cmdCode == 51) {
                    // undelete
                    LogicalDrive undelld = null;
                    LogicalVolume lv = null;
                    DummyLD delLd = null;
                    DummyLD Ld = null;
                    DummyLV Lv = null;
                    DummyLD undelLD = null;
                    DummyLD delLD = null;
                    undelld = getCurrentDevice().realDevice.getLDObject(ldlvId);
                    lv = getCurrentDevice().realDevice.getLogicalVolumeObject(ldlvId);
                    delLD = getCurrentDevice().getDeletedLd(ldlvId);
                    if (undelld != null) {
                        undelLD = (DummyLD) getCurrentDevice().LDs.get(undelld.getIdString());
                        if (undelLD != null) {
                            undelLD.realLD = undelld;
                            undelLD.mapping(false);
                            undelLD.initModels(true);
                        } else {
                            undelLD = new DummyLD(undelld, getCurrentDevice());
                        }
                    }
                    if (delLD != null) {
                        try {
                            delLD.undeleteMe(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    Lv = getCurrentDevice().getLv(ldlvId);
                    if (Lv == null) {
                        delLd = getCurrentDevice().getDeletedLd(ldlvId);
                        Ld = getCurrentDevice().getLd(ldlvId);
                        if (delLd != null) {
                            try {
                                delLd.undeleteMe(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (Ld == null) {
                            Ld = new DummyLD(realLd, getCurrentDevice());
                            getCurrentDevice().LDs.put(Integer.toHexString(ldlvId).toUpperCase(), Ld);
                        } else {
                            try {
                                Ld.update();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Iterator i = getCurrentDevice().drives.values().iterator();
                        while (i.hasNext()) {
                            DummyDrive dDisk = (DummyDrive) i.next();
                            Disk disk = null;
                            if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID))
                                    != null) {
                                dDisk.realDrive = disk;
                                dDisk.mapping();
                            }
                        }
                        if (delLd != null) {
                            container.add(new LDIssue(delLd.getId(), false));
                        }
                        delLdPane.getLdViewPane().clearUndeleteList();
                    } else if (lv == null) {
                        Lv.delMe(true);
                    } else {
                        try {
                            Lv.update();
                            Iterator ite = Lv.LDs.iterator();
                            while (ite.hasNext()) {
                                DummyLD tmpdLD = (DummyLD) ite.next();
                                LogicalDrive ld = null;
                                if ((ld = getCurrentDevice().realDevice.getLDObject(tmpdLD.getId())) != null) {
                                    tmpdLD.realLD = ld;
                                }
                                tmpdLD.mapping(false);
                                tmpdLD.initModels(true);
                            }
                        } catch (Exception ex) {
                            notifyOperation(114L, 2L, getCurrentDevice().realDevice.uid, ldlvId, 0L, 0L, 0L, 51L);
                            ex.printStackTrace();
                        }
                    }
                } else if (cmdCode == 52) {
                    // delete
                    DummyLD LD = null;
                    LD = getCurrentDevice().getLd(ldlvId);
                    LogicalDrive delld = null;
                    delld = getCurrentDevice().realDevice.getDeletedLDObject(ldlvId);
                    DummyLD delLD = null;
                    if (delld != null) {
                        delLD = getCurrentDevice().getDeletedLd(ldlvId);
                        if (delLD != null) {
                            delLD.realLD = delld;
                            delLD.mapping(false);
                            delLD.initModels(true);
                        } else {
                            delLD = new DummyLD(delld, getCurrentDevice());
                            Iterator i = delLD.drives.iterator();
                            while (i.hasNext()) {
                                DummyDrive drv = (DummyDrive) i.next();
                                drv.mapping();
                            }
                        }
                        getCurrentDevice().DeletedLDs.put(Integer.toHexString(delLD.getId()).toUpperCase(), delLD);
                        if (delLD != null) {
                            Iterator i = getCurrentDevice().drives.values().iterator();
                            while (i.hasNext()) {
                                DummyDrive dDisk = (DummyDrive) i.next();
                                Disk disk = null;
                                if ((disk = getCurrentDevice().realDevice
                                        .getDiskObject(dDisk.logicalChlNum, dDisk.scsiID)) != null) {
                                    dDisk.realDrive = disk;
                                    dDisk.mapping();
                                }
                            }
                            container.add(new LDIssue(delLD.getId(), false));
                        }
                    }
                    if (LD != null) {
                        try {
                            LD.forceDelMe();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        if ((ldlvType == 0 && realLd == null) || ldlvType == 2) {
            DummyLV dLV = null;
            if (realLv != null) {
                dLV = (DummyLV) getCurrentDevice().LVs.get(realLv.getIdString());
                if (dLV != null) {
                    dLV.realLV = realLv;
                    dLV.mapping();
                    dLV.initModels(true);
                    Iterator ite = dLV.LDs.iterator();
                    while (ite.hasNext()) {
                        DummyLD tmpdLD = (DummyLD) ite.next();
                        LogicalDrive ld = null;
                        if ((ld = getCurrentDevice().realDevice.getLDObject(tmpdLD.getId())) != null) {
                            tmpdLD.realLD = ld;
                        }
                        tmpdLD.mapping(false);
                        tmpdLD.initModels(true);
                    }
                } else {
                    dLV = new DummyLV(realLv, getCurrentDevice());
                }
            } else {
                dLV = getCurrentDevice().getLv(ldlvId);
                if (dLV != null) {
                    dLV.forceDelMe();
                }
            }
            if (getCurrentDevice().realDevice.supportLGHostOnlining()) {
                try {
                    if (dLV != null && getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                        getCurrentDevice().realDevice.initAllSASs();
                        getCurrentDevice().realDevice.initAllSMSAndSMP();
                        getCurrentDevice().initDummySAS();
                        getCurrentDevice().initDummySMP();
                        getCurrentDevice().initDummySMS();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                    if (enableMixVCVMPane) {
                        volumeCopyMirrorPane.refresh();
                    }
                    if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                        remoteReplicationPane.refresh();
                    }
                }
                ldPane.refresh();
                delLdPane.refresh();
            }
            if (dLV != null) {
                Iterator i = getCurrentDevice().drives.values().iterator();
                while (i.hasNext()) {
                    DummyDrive dDisk = (DummyDrive) i.next();
                    Disk disk = null;
                    if ((disk = getCurrentDevice().realDevice.getDiskObject(dDisk.logicalChlNum, dDisk.scsiID)) != null) {
                        dDisk.realDrive = disk;
                        dDisk.mapping();
                    }
                }
                container.add(new LDIssue(dLV.getId(), true));
            }
        }
    }

    public boolean bRefreshWithLoading = false;
}
