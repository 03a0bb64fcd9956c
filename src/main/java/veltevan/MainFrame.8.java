package veltevan;
import jalterix.NotifyHandler;
import jalterix.concurrent.ConcurrentHashMap;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JInternalFrame;
import javax.swing.table.DefaultTableModel;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;
import tool.Tool;

public class MainFrame
    extends JInternalFrame
    implements NotifyHandler, SetTextCall {
    public boolean enableMixVCVMPane = true;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public SnapshotPane snapshotMaintainPane;

    public VolumeCopyMirrorPane volumeCopyMirrorPane;

    private void chkDataServiceIssue(int op, int objType, long objId) {
        DummySAS dSAS = null;
        DummyBAS dBAS = null;
        DummyBAT dBAT = null;
        DummySMS dSMS = null;
        DummySMP dSMP = null;
        ArrayList belongBATs = null;
        Tool.printDebugMsg("chkDataServiceIssue op:0x" + Integer.toHexString(op) + " objType:" + objType + " ID:0x" +
                           Long.toHexString(objId));

        switch (op) {
            case 0x12:
            case 0x14:

                switch (objType) {
                    case 17:
                        dBAS = this.getCurrentDevice().getBAS(objId);
                        if (dBAS != null) {
                            try {
                                dBAS.update();
                            }
                            catch (Exception ex) {
                                Tool.printDebugMsg(ex);
                                ex.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                        this.getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();

                        break;
                    case 18:
                        dBAT = this.getCurrentDevice().getBAT(objId);
                        if (dBAT != null) {
                            try {
                                dBAT.update();
                            }
                            catch (Exception ex1) {
                                Tool.printDebugMsg(ex1);
                                ex1.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodBAT.fireTableDataChanged();
                        break;
                    case 1:
                        dSAS = this.getCurrentDevice().getSAS(objId);
                        if (dSAS != null)
                            try {
                                dSAS.update();
                            } catch (Exception ex3) {
                                Tool.printDebugMsg(ex3);
                                ex3.printStackTrace();
                            }
                        this.getCurrentDevice().tabmodSAS.fireTableDataChanged();
                        break;
                    case 33:
                        dSMS = this.getCurrentDevice().getSMS(objId);

                        if (dSMS != null) {
                            try {
                                dSMS.update();
                            } catch (Exception ex4) {
                                Tool.printDebugMsg(ex4);
                                ex4.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodSMS.fireTableDataChanged();

                        break;

                    case 34:

                        this.getCurrentDevice().initDummySMP();
                        this.getCurrentDevice().initDummySMS();
                        dSMP = this.getCurrentDevice().getSMP(objId);

                        dSMS = this.getCurrentDevice().getSMS(objId);
                        if (dSMS != null) {
                            DummySMP smp = null;
                            try {
                                dSMS.update();
                                smp = dSMS.getSMP();
                                if (smp != null) {
                                    smp.update();
                                }
                            } catch (Exception ex5) {
                                ex5.printStackTrace();
                            }
                        }
                        if (dSMP != null) {
                            try {
                                dSMP.update();
                                DummySMS sms = null;
                                DummyBAS bas = null;
                                if ( (sms = dSMP.getDestSMS()) != null) {
                                    sms.initModels();
                                }
                                if ( (sms = dSMP.getDestSMS()) != null) {
                                    if ( (bas = sms.getDestBAS()) != null) {
                                        bas.initModels();
                                        if (this.snapshotCfgPane.selectedSAS != null) {
                                            this.snapshotCfgPane.
                                                initBasBelongSasTableModel(
                                                this.snapshotCfgPane.selectedSAS);
                                        }
                                    }
                                }
                            } catch (Exception ex6) {
                                Tool.printDebugMsg(ex6);
                                ex6.printStackTrace();
                            }
                        }
                        this.getCurrentDevice().tabmodSMP.fireTableDataChanged();
                        this.getCurrentDevice().tabmodVolMirror.
                            fireTableDataChanged();
                        this.getCurrentDevice().tabmodCopySMS.
                            fireTableDataChanged();
                        if (enableMixVCVMPane) {
                            this.volumeCopyMirrorPane.refresh();
                        }
                        if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                            this.remoteReplicationPane.refresh();
                        }
                        break;
                }
                break;
            case 0x21:
            case 0x22:
            case 0xA1:
            case 0xA2:

                switch (objType) {
                    case 17:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                DummySAS parentSAS = this.getCurrentDevice().getSAS(
                                    objId);
                                if (parentSAS != null) {
                                    ConcurrentHashMap oldBASs = (ConcurrentHashMap)
                                        this.getCurrentDevice().BASs.clone();
                                    int numRetry = 1;
                                    while (numRetry > 0) {
                                        try {
                                            this.getCurrentDevice().realDevice.
                                                refreshBASs(parentSAS.realSAS.
                                                getSASUid());
                                            Tool.printDebugMsg("Create BAS update:" +
                                                this.getCurrentDevice().realDevice.
                                                dataManager.getEIObjects(22));
                                            this.getCurrentDevice().
                                                initDummyBAS();
                                            break;
                                        } catch (Exception e) {
                                            Tool.printDebugMsg("", e);
                                            --numRetry;
                                        }
                                    }
                                    //Find out which BAS was created
                                    Iterator j = this.getCurrentDevice().BASs.
                                        values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummyBAS newBAS = (DummyBAS) j.next();
                                        Iterator i = oldBASs.values().iterator();
                                        while (i.hasNext()) {
                                            DummyBAS oldBAS = (DummyBAS) i.next();
                                            if (newBAS.realBAS.getBASUid() ==
                                                oldBAS.realBAS.getBASUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dBAS = newBAS;
                                            parentSAS.update();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex14) {
                                Tool.printDebugMsg(ex14);
                                ex14.printStackTrace();
                            }

                            if (this.snapshotCfgPane.selectedSAS != null) {
                                this.snapshotCfgPane.initBasBelongSasTableModel(
                                    this.snapshotCfgPane.selectedSAS);
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                ConcurrentHashMap oldBASs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().BASs.clone();
                                DummySAS parentSAS = this.getCurrentDevice().getSAS(
                                    objId);

                                if (parentSAS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshBASs(parentSAS.realSAS.getSASUid());
                                    this.getCurrentDevice().initDummyBAS();
                                    Iterator i = this.getCurrentDevice().BASs.
                                        values().iterator();
                                    while (i.hasNext()) {
                                        DummyBAS tmpBAS = (DummyBAS) i.next();
                                        this.getCurrentDevice().realDevice.
                                            refreshBATs(tmpBAS.getOwnSAS().realSAS.
                                            getSASUid(), tmpBAS.realBAS.getBASUid());
                                    }
                                    this.getCurrentDevice().initDummyBAT();

                                    //Find out which BAS was destroyed
                                    Iterator j = oldBASs.values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummyBAS oldBAS = (DummyBAS) j.next();
                                        Iterator i1 = this.getCurrentDevice().BASs.
                                            values().iterator();
                                        while (i1.hasNext()) {
                                            DummyBAS newBAS = (DummyBAS) i1.next();
                                            if (oldBAS.realBAS.getBASUid() ==
                                                newBAS.realBAS.getBASUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dBAS = oldBAS;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception ex14) {
                                Tool.printDebugMsg(ex14);
                                ex14.printStackTrace();
                            }

                            if (dBAS != null) {
                                belongBATs = dBAS.getBelongBAT();
                                if (belongBATs != null) {
                                    Iterator j = belongBATs.iterator();
                                    while (j.hasNext()) {
                                        DummyBAT tmp = (DummyBAT) j.next();
                                        for (int k = this.getCurrentDevice().tabmodBAT.
                                             getRowCount() - 1; k >= 0; k--) {
                                            if ( ( (DummyBAT) this.getCurrentDevice().
                                                  tabmodBAT.getValueAt(k, 0)).realBAT.
                                                getBASUid() == dBAS.realBAS.getBASUid()) {
                                                this.getCurrentDevice().tabmodBAT.
                                                    removeRow(k);
                                            }
                                        }
                                    }
                                }
                                int idx = -1;
                                for (int i = this.getCurrentDevice().tabmodBAS.
                                     getRowCount() - 1; i >= 0; i--) {
                                    if ( ( (DummyBAS) this.getCurrentDevice().
                                          tabmodBAS.getValueAt(i, 0)).realBAS.
                                        getBASUid() == dBAS.realBAS.getBASUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 && this.getCurrentDevice().tabmodBAS.
                                    getRowCount() - 1 >= idx) {
                                    this.getCurrentDevice().tabmodBAS.removeRow(idx);
                                }
                                idx = -1;
                                for (int i = this.getCurrentDevice().
                                     tabmodBasBelongSas.getRowCount() - 1; i >= 0;
                                     i--) {
                                    if ( ( (DummyBAS) this.getCurrentDevice().
                                          tabmodBasBelongSas.getValueAt(i, 0)).
                                        realBAS.getBASUid() ==
                                        dBAS.realBAS.getBASUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 && this.getCurrentDevice().
                                    tabmodBasBelongSas.getRowCount() - 1 >= idx) {
                                    this.getCurrentDevice().tabmodBasBelongSas.
                                        removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodBAS.
                                    fireTableDataChanged();
                                this.getCurrentDevice().tabmodBasBelongSas.
                                    fireTableDataChanged();
                            }
                        }
                        break;
                    case 1:

                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                ConcurrentHashMap oldSASs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SASs.clone();
                                int numRetry = 1;
                                while (numRetry > 0) {
                                    try {
                                        this.getCurrentDevice().realDevice.
                                            refreshAllSASs();
                                        this.getCurrentDevice().initDummySAS();
                                        break;
                                    } catch (Exception e) {
                                        Tool.printDebugMsg("", e);
                                        --numRetry;
                                    }
                                }
                                //Find out which SAS was created
                                Iterator j = this.getCurrentDevice().SASs.
                                    values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySAS newSAS = (DummySAS) j.next();
                                    Iterator i = oldSASs.values().iterator();
                                    while (i.hasNext()) {
                                        DummySAS oldSAS = (DummySAS) i.next();
                                        if (newSAS.realSAS.getSASUid() ==
                                            oldSAS.realSAS.getSASUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dSAS = newSAS;
                                        break;
                                    }
                                }

                                if (dSAS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshMediaExtents(dSAS.realSAS.
                                                            getSASUid());
                                    this.getCurrentDevice().
                                        initDummySAS_ME();

                                    if (dSAS.getBelongBAS() != null) {
                                        Iterator k = dSAS.getBelongBAS().
                                            iterator();
                                        while (k.hasNext()) {
                                            DummyBAS tmp = (DummyBAS) k.next();
                                            tmp.update();
                                        }
                                    }
                                }
                            } catch (Exception ex5) {
                                Tool.printDebugMsg(ex5);
                                ex5.printStackTrace();
                            }

                            if (this.snapshotCfgPane.selectedSAS != null) {
                                this.snapshotCfgPane.initBasBelongSasTableModel(
                                    this.snapshotCfgPane.selectedSAS);
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                ConcurrentHashMap oldSASs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SASs.clone();
                                this.getCurrentDevice().realDevice.
                                    refreshAllSASs();
                                this.getCurrentDevice().initDummySAS();
                                Iterator i = this.getCurrentDevice().SASs.
                                    values().iterator();
                                while (i.hasNext()) {
                                    DummySAS tmpSAS = (DummySAS) i.next();
                                    this.getCurrentDevice().realDevice.
                                        refreshMediaExtents(tmpSAS.realSAS.
                                                            getSASUid());
                                }
                                this.getCurrentDevice().initDummySAS_ME();
                                //Find out which SAS was destroyed
                                Iterator j = oldSASs.values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySAS oldSAS = (DummySAS) j.next();
                                    Iterator i1 = this.getCurrentDevice().SASs.
                                        values().iterator();
                                    while (i1.hasNext()) {
                                        DummySAS newSAS = (DummySAS) i1.next();
                                        if (oldSAS.realSAS.getSASUid() ==
                                            newSAS.realSAS.getSASUid()) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        dSAS = oldSAS;
                                    }
                                }
                            } catch (Exception ex6) {
                                Tool.printDebugMsg(ex6);
                                ex6.printStackTrace();
                            }

                            if (dSAS != null) {
                                dSAS.belongMediaExtents.clear();
                            }

                            int idx = -1;
                            if (dSAS != null) {
                                for (int i = this.getCurrentDevice().tabmodMediaExtent.
                                     getRowCount() - 1; i >= 0;
                                     i--) {
                                    if (this.getCurrentDevice().tabmodMediaExtent
                                        .getValueAt(i, 1).equals(dSAS.realSAS.getSASUid())) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().
                                tabmodMediaExtent.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodMediaExtent.
                                    removeRow(idx);
                            }
                            if (this.getCurrentDevice().lstmodSASlList.contains(
                                dSAS)) {
                                this.getCurrentDevice().lstmodSASlList.
                                    removeElement(dSAS);
                            }
                            idx = -1;
                            if (dSAS != null) {
                                for (int i = 0; i < this.getCurrentDevice().tabmodSAS.
                                     getRowCount(); i++) {
                                    if ( ( (DummySAS) this.getCurrentDevice().
                                          tabmodSAS.
                                          getValueAt(i, 0)).realSAS.getSASUid() ==
                                        dSAS.
                                        realSAS.getSASUid()) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().tabmodSAS.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodSAS.removeRow(idx);
                            }
                            this.getCurrentDevice().tabmodSAS.fireTableDataChanged();

                            this.snapshotCfgPane.reinitBelongSASTables();
                        }
                        break;
                    case 18:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                DummyBAS parentBAS = this.getCurrentDevice().getBAS(objId);
                                DummySAS parentSAS = null;
                                if (parentBAS != null) {
                                    parentSAS = parentBAS.getOwnSAS();
                                }
                                if (parentBAS != null && parentSAS != null) {
                                    int numRetry = 100;
                                    while (numRetry > 0) {
                                        try {
                                            this.getCurrentDevice().realDevice.
                                                refreshBATs(parentSAS.realSAS.getSASUid(),
                                                parentBAS.realBAS.getBASUid());
                                            this.getCurrentDevice().initDummyBAT();
                                            numRetry = 0;
                                        } catch (Exception e) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (Exception ee) {}
                                            e.printStackTrace();
                                            Tool.printDebugMsg(e);
                                            --numRetry;
                                        }
                                    }
                                    parentBAS.update();
                                }
                            } catch (Exception ex15) {
                                Tool.printDebugMsg(ex15);
                                ex15.printStackTrace();
                            }
                            if (this.snapshotMaintainPane.selectedBAS != null) {
                                this.snapshotMaintainPane.initBATTableModel(
                                    this.snapshotMaintainPane.selectedBAS);
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                DummyBAS parentBAS = this.getCurrentDevice().getBAS(objId);
                                DummySAS parentSAS = null;
                                if (parentBAS != null) {
                                    parentSAS = parentBAS.getOwnSAS();
                                }
                                if (parentBAS != null && parentSAS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshBATs(parentSAS.realSAS.getSASUid(),
                                        parentBAS.realBAS.getBASUid());
                                    this.getCurrentDevice().initDummyBAT();
                                    parentBAS.update();
                                    this.snapshotMaintainPane.initBATTableModel(parentBAS);
                                }
                            } catch (Exception ex16) {
                                Tool.printDebugMsg("", ex16);
                            }
                            if (this.snapshotCfgPane.selectedSAS != null) {
                                this.snapshotCfgPane.initBasBelongSasTableModel(
                                    this.snapshotCfgPane.selectedSAS);
                            }
                        }
                        break;
                    case 33:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                ConcurrentHashMap oldSMSs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SMSs.clone();

                                int numRetry = 1;
                                while (numRetry > 0) {
                                    try {
                                        this.getCurrentDevice().realDevice.
                                            initAllSMS();
                                        this.getCurrentDevice().initDummySMS();
                                        break;
                                    } catch (Exception e) {
                                        Tool.printDebugMsg("", e);
                                        --numRetry;
                                    }
                                }
                                //Find out which SMS was created
                                Iterator j = this.getCurrentDevice().SMSs.
                                    values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySMS newSMS = (DummySMS) j.next();
                                    Iterator i = oldSMSs.values().iterator();
                                    while (i.hasNext()) {
                                        DummySMS oldSMS = (DummySMS) i.next();
                                        if (newSMS.realSMS.getSMSUid() ==
                                            oldSMS.realSMS.getSMSUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dSMS = newSMS;
                                        break;
                                    }
                                }
                            } catch (Exception ex8) {
                                Tool.printDebugMsg(ex8);
                                ex8.printStackTrace();
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                ConcurrentHashMap oldSMSs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SMSs.clone();
                                this.getCurrentDevice().realDevice.initAllSMS();
                                this.getCurrentDevice().initDummySMS();
                                //Find out which SMS was destroyed
                                Iterator j = oldSMSs.values().iterator();
                                while (j.hasNext()) {
                                    boolean found = false;
                                    DummySMS oldSMS = (DummySMS) j.next();
                                    Iterator i = this.getCurrentDevice().SMSs.
                                        values().iterator();
                                    while (i.hasNext()) {
                                        DummySMS newSMS = (DummySMS) i.next();
                                        if (oldSMS.realSMS.getSMSUid() ==
                                            newSMS.realSMS.getSMSUid()) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        dSMS = oldSMS;
                                    }
                                }
                            } catch (Exception ex11) {
                                Tool.printDebugMsg(ex11);
                                ex11.printStackTrace();
                            }

                            if (this.getCurrentDevice().lstmodSMSAll.contains(dSMS)) {
                                this.getCurrentDevice().lstmodSMSAll.
                                    removeElement(dSMS);
                            }

                            int idx = -1;
                            if (dSMS != null) {
                                for (int i = 0; i < this.getCurrentDevice().tabmodSMS.
                                     getRowCount();
                                     i++) {
                                    if ( ( (DummySMS) this.getCurrentDevice().tabmodSMS.
                                          getValueAt(
                                              i, 0)).realSMS.getSMSUid() ==
                                        dSMS.
                                        realSMS.getSMSUid()) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().tabmodSMS.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodSMS.removeRow(idx);
                            }
                            this.getCurrentDevice().tabmodSMS.fireTableDataChanged();

                            idx = -1;
                            if (dSMS != null) {
                                for (int i = 0;
                                     i < this.getCurrentDevice().tabmodCopySMS.
                                     getRowCount();
                                     i++) {
                                    if ( (
                                        (DummySMS) this.getCurrentDevice().
                                        tabmodCopySMS.
                                        getValueAt(i, 0)).realSMS.getSMSUid() == dSMS.
                                        realSMS.getSMSUid()) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 && this.getCurrentDevice().tabmodCopySMS.
                                getRowCount() - 1 >= idx) {
                                this.getCurrentDevice().tabmodCopySMS.removeRow(idx);
                            }
                            this.getCurrentDevice().tabmodCopySMS.
                                fireTableDataChanged();

                            idx = -1;
                            if (dSMS != null) {
                                for (int i = 0;
                                     i < this.snapshotCfgPane.getSMSTable().
                                     getRowCount();
                                     i++) {

                                    if (this.snapshotCfgPane.getSMSTable().
                                        getValueAt(i,
                                                   2).
                                        toString().
                                        equals(dSMS.realSMS.getSMSIdString())) {
                                        idx = i;
                                    }
                                }
                            }
                            if (idx != -1 &&
                                ( (DefaultTableModel) this.snapshotCfgPane.
                                 getSMSTable().
                                 getModel()).getRowCount() -
                                1 >= idx) {
                                ( (DefaultTableModel) this.snapshotCfgPane.
                                 getSMSTable().
                                 getModel()).
                                    removeRow(idx);
                            }
                            ( (DefaultTableModel) this.snapshotCfgPane.getSMSTable().
                             getModel()).
                                fireTableDataChanged();

                            Iterator i = this.getCurrentDevice().SMSs.values().
                                iterator();
                            while (i.hasNext()) {
                                DummySMS sms = (DummySMS) i.next();
                                if (dSMS == null ||
                                    sms.realSMS.getSMSUid() != dSMS.realSMS.getSMSUid()) {
                                    try {
                                        sms.update();
                                    } catch (Exception ex12) {
                                        ex12.printStackTrace();
                                    }
                                }
                            }

                            if (enableMixVCVMPane) {
                                this.volumeCopyMirrorPane.refresh();
                            }
                            if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                this.remoteReplicationPane.refresh();
                            }
                        }
                        break;
                    case 34:
                        if ( (op == 0x21) || (op == 0xA1)) {
                            try {
                                DummySMS parentSMS = this.getCurrentDevice().getSMS(objId);

                                if (parentSMS != null) {
                                    ConcurrentHashMap oldSMPs = (
                                        ConcurrentHashMap)
                                        this.getCurrentDevice().SMPs.clone();
                                    int numRetry = 1;
                                    while (numRetry > 0) {
                                        try {
                                            this.getCurrentDevice().realDevice.
                                                refreshSMPs(parentSMS.realSMS.
                                                getSMSUid());
                                            this.getCurrentDevice().
                                                initDummySMP();
                                            break;
                                        } catch (Exception e) {
                                            Tool.printDebugMsg("", e);
                                            --numRetry;
                                        }
                                    }
                                    //Find out which SMP was created
                                    Iterator j = this.getCurrentDevice().SMPs.
                                        values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummySMP newSMP = (DummySMP) j.next();
                                        Iterator i = oldSMPs.values().iterator();
                                        while (i.hasNext()) {
                                            DummySMP oldSMP = (DummySMP) i.next();
                                            if (newSMP.realSMP.getSMPUid() ==
                                                oldSMP.realSMP.getSMPUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dSMP = newSMP;
                                            parentSMS.update();
                                            break;
                                        }
                                    }

                                    dSMP = parentSMS.getSMP();
                                    if (dSMP != null) {
                                        DummySMS srcSMS = null, destSMS = null;
                                        if ( (srcSMS = dSMP.getSrcSMS()) != null) {
                                            srcSMS.update();
                                        }
                                        if ( (destSMS = dSMP.getDestSMS()) !=
                                            null) {
                                            destSMS.update();
                                        }
                                    }
                                }
                                if (parentSMS != null && parentSMS.getDestSMSs() != null) {
                                    if (enableMixVCVMPane) {
                                        this.volumeCopyMirrorPane.refresh();
                                    }
                                    if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                        this.remoteReplicationPane.refresh();
                                    }
                                }
                            } catch (Exception ex10) {
                                Tool.printDebugMsg(ex10);
                                ex10.printStackTrace();
                            }
                        } else if ( (op == 0x22) || (op == 0xA2)) {
                            try {
                                ConcurrentHashMap oldSMPs = (
                                    ConcurrentHashMap)
                                    this.getCurrentDevice().SMPs.clone();
                                DummySMS parentSMS = this.getCurrentDevice().getSMS(
                                    objId);

                                if (parentSMS != null) {
                                    this.getCurrentDevice().realDevice.
                                        refreshSMPs(parentSMS.realSMS.getSMSUid());
                                    this.getCurrentDevice().initDummySMP();
                                    //Find out which SMP was destroyed
                                    Iterator j = oldSMPs.values().iterator();
                                    while (j.hasNext()) {
                                        boolean found = false;
                                        DummySMP oldSMP = (DummySMP) j.next();
                                        Iterator i = this.getCurrentDevice().SMPs.
                                            values().iterator();
                                        while (i.hasNext()) {
                                            DummySMP newSMP = (DummySMP) i.next();
                                            if (oldSMP.realSMP.getSMPUid() ==
                                                newSMP.realSMP.getSMPUid()) {
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) {
                                            dSMP = oldSMP;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    dSMP = this.getCurrentDevice().getSMP(
                                        objId);
                                }
                            } catch (Exception ex13) {
                                Tool.printDebugMsg(ex13);
                                ex13.printStackTrace();
                            }

                            if (dSMP != null) {
                                this.getCurrentDevice().SMPs.remove(Long.
                                    toHexString(dSMP.realSMP.getSMPUid()));

                                int idx = -1;
                                for (int i = 0; i < this.getCurrentDevice().tabmodSMP.
                                     getRowCount();
                                     i++) {
                                    if ( (
                                        (DummySMP) this.getCurrentDevice().tabmodSMP.
                                        getValueAt(
                                            i, 0)).realSMP.getSMPUid() == dSMP.
                                        realSMP.getSMPUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 && this.getCurrentDevice().tabmodSMP.
                                    getRowCount() - 1 >= idx) {
                                    this.getCurrentDevice().tabmodSMP.removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodSMP.
                                    fireTableDataChanged();

                                idx = -1;
                                for (int i = 0;
                                     i < this.getCurrentDevice().tabmodVolMirror.
                                     getRowCount(); i++) {

                                    if ( (
                                        (DummySMP)this.getCurrentDevice().tabmodVolMirror.
                                        getValueAt(i,
                                                   0)).
                                        realSMP.getSMPUid() ==
                                        dSMP.
                                        realSMP.getSMPUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 &&
                                    this.getCurrentDevice().tabmodVolMirror.
                                    getRowCount() -
                                    1 >= idx) {
                                    this.getCurrentDevice().tabmodVolMirror.
                                        removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodVolMirror.
                                    fireTableDataChanged();

                                idx = -1;
                                for (int i = 0;
                                     i < this.getCurrentDevice().tabmodDestSMS.
                                     getRowCount();
                                     i++) {
                                    if ( (
                                        (DummySMP) this.getCurrentDevice().tabmodDestSMS.
                                        getValueAt(
                                            i, 1)).realSMP.getSMPUid() == dSMP.
                                        realSMP.getSMPUid()) {
                                        idx = i;
                                    }
                                }
                                if (idx != -1 &&
                                    this.getCurrentDevice().tabmodDestSMS.
                                    getRowCount() -
                                    1 >= idx) {
                                    this.getCurrentDevice().tabmodDestSMS.
                                        removeRow(idx);
                                }
                                this.getCurrentDevice().tabmodDestSMS.
                                    fireTableDataChanged();
                                Iterator i = this.getCurrentDevice().BASs.values().
                                    iterator();
                                while (i.hasNext()) {
                                    DummyBAS bas = (DummyBAS) i.next();
                                    bas.initModels();
                                }

                                this.getCurrentDevice().tabmodBasBelongSas.
                                    fireTableDataChanged();
                            }

                            if (enableMixVCVMPane) {
                                this.volumeCopyMirrorPane.refresh();
                            }
                            if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                this.remoteReplicationPane.refresh();
                            }
                        }
                        break;
                }
                break;
            case 0x23:
            case 0xA3:
                switch (objType) {
                    case 1:
                        try {
                            dSAS = this.getCurrentDevice().getSAS(objId);
                            int numRetry = 100;
                            while (numRetry > 0) {
                                try {
                                    this.getCurrentDevice().realDevice.
                                        refreshMediaExtents(objId);
                                    this.getCurrentDevice().initDummySAS_ME();
                                    break;
                                } catch (Exception e) {
                                    Tool.printDebugMsg(e);
                                    --numRetry;
                                }
                            }
                            dSAS.update();
                            ArrayList belongMEs = dSAS.getBelongMediaExtent();
                            if (belongMEs != null) {
                                Iterator j = belongMEs.iterator();
                                while (j.hasNext()) {
                                    DummySASMediaExtent dME = (DummySASMediaExtent)
                                        j.next();
                                    int id = (int)
                                        (dME.realSASMediaExtent.getLogicalMediaID() &
                                         0xFFFFFFFFL);
                                    DummyLD ld = this.getCurrentDevice().getLd(
                                        id);
                                    DummyLV lv = this.getCurrentDevice().getLv(
                                        id);
                                    if (ld != null) {
                                        ld.update();
                                    } else if (lv != null) {
                                        lv.update();
                                    }
                                }
                            }
                        }
                        catch (Exception ex7) {
                            Tool.printDebugMsg(ex7);
                            ex7.printStackTrace();
                        }
                        if (this.snapshotCfgPane.selectedSAS != null) {
                            this.snapshotCfgPane.initSasMeTableModel(
                                this.snapshotCfgPane.selectedSAS);
                        }
                        break;
                }
                break;
            case 0x25:
                switch (objType) {
                    case 18:
                        try {
                            DummyBAS parentBAS = this.getCurrentDevice().getBAS(objId);

                            if (parentBAS != null) {
                                this.getCurrentDevice().realDevice.refreshBATs(
                                    parentBAS.getOwnSAS().
                                    realSAS.getSASUid(),
                                    parentBAS.realBAS.getBASUid());
                                this.getCurrentDevice().initDummyBAT();
                                for (int i = 0; i < this.getCurrentDevice().tabmodBAS.
                                     getRowCount(); i++) {
                                    DummyBAS tmpBAS = (DummyBAS)
                                        this.getCurrentDevice().
                                        tabmodBAS.
                                        getValueAt(i, 0);
                                    if (tmpBAS.realBAS.getBASUid() ==
                                        parentBAS.realBAS.getBASUid()) {
                                        tmpBAS.update();
                                    }
                                }
                                if (this.snapshotMaintainPane.selectedBAS != null) {
                                    this.snapshotMaintainPane.initBATTableModel(this.
                                        snapshotMaintainPane.
                                        selectedBAS);
                                }
                                for (int i = 0; i < this.getCurrentDevice().tabmodBasBelongSas.
                                     getRowCount(); i++) {
                                    DummyBAS tmpBAS = (DummyBAS)
                                        this.getCurrentDevice().
                                        tabmodBasBelongSas.
                                        getValueAt(i, 0);
                                    if (tmpBAS.realBAS.getBASUid() ==
                                        parentBAS.realBAS.getBASUid() &&
                                        this.snapshotCfgPane.selectedSAS != null) {
                                        this.snapshotCfgPane.initBasBelongSasTableModel(
                                            this.snapshotCfgPane.selectedSAS);
                                    }
                                }
                            }
                        } catch (Exception ex17) {
                            Tool.printDebugMsg(ex17);
                            ex17.printStackTrace();
                        }
                        break;
                    case 34:
                        try {
                            Iterator i = this.getCurrentDevice().SMPs.values().
                                iterator();
                            while (i.hasNext()) {
                                DummySMP tmpSMP = (DummySMP) i.next();
                                if (tmpSMP.realSMP.getSMPUid() == objId) {
                                    dSMP = tmpSMP;
                                    dSMP.update();
                                    // wait until the synchronization is finished
                                    while (dSMP.realSMP.getSyncCommenceTime() != 0) {
                                        Thread.sleep(500);
                                        dSMP.update();
                                    }
                                    break;
                                }
                            }
                            if (dSMP != null) {
                                if (dSMP.realSMP.disableUpdateTracking()) {
                                    if (dSMP.realSMP.syncComplete()) {}
                                }
                                if (enableMixVCVMPane) {
                                    this.volumeCopyMirrorPane.refresh();
                                }
                                if (this.getCurrentDevice().realDevice.supportMediaExtentAccess) {
                                    this.remoteReplicationPane.refresh();
                                }
                            }
                        } catch (Exception ex9) {
                            Tool.printDebugMsg(ex9);
                            ex9.printStackTrace();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }
}
