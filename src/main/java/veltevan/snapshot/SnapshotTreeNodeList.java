/*
 * Builds a Swing tree under a supplied root node from the current device's collections, in one of
 * three layouts picked by an integer type: each SAS with its BAS and their BAT entries, each SAS
 * with its media extents, or each SMS with its destination and source SMS entries. Every node
 * wraps a CfgInfoObject whose label joins a property text from the main frame with an id string. A
 * rebuild clears the root first. The helpers append to shared parent-node fields that the caller
 * sets just before calling them, so that order must hold. Both refresh and setText reset the date
 * format zone and then rebuild.
 */
package veltevan.snapshot;

import jalterix.Device;

import com.lib.xmlobject.CfgInfoObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

public class SnapshotTreeNodeList implements SetTextCall {
	MainFrame mainFrame;
	JOptionPanel msg;
	
	CfgInfoObject cfgObj;
	DefaultMutableTreeNode RootNode;
	/**
	 * Each field holds the node most recently added at its level; helper methods append to
	 * whichever one was set just before they are called.
	 */
	DefaultMutableTreeNode SMSChildrenNode, DestSMSChildrenNode, SASMeChildrenNode, BASChildrenNode, BATChildrenNode;
	/**
	 * The pattern is the formatter's default; its time zone changes only in initDateFmt.
	 */
	java.text.SimpleDateFormat DATE_FMT = new java.text.SimpleDateFormat();
	TimeZone Ctlr_TIME_ZONE;
	/**
	 * Values 1, 2 and 3 select a layout; any other value leaves the root with no children.
	 */
	int typeToUse;
	
	/**用于树初始化, 确定树的根节点*/
	public SnapshotTreeNodeList(MainFrame mainFrame, DefaultMutableTreeNode rootNode, ArrayList arrayData, int type) {
		// The tree is built at once here, before initDateFmt has run.
		this.mainFrame = mainFrame;
		msg = this.mainFrame.msg;
		typeToUse = type;
		RootNode = rootNode;
		setRootData();		
	}
	
	/**初始化树的数据*/
	public void initTreeData() {
		// The zone is set before the rebuild so that BAT times in the new labels use the
		// controller's zone.
		initDateFmt();
		setRootData();
	}
	
	public void initDateFmt() {
		// The zone id is "GMT" followed by the controller's zone string; TimeZone.getTimeZone
		// gives GMT for an id it cannot parse.
		String tzStr = "GMT" + mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZoneString(mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone());
		Ctlr_TIME_ZONE = TimeZone.getTimeZone(tzStr);
		DATE_FMT.setTimeZone(Ctlr_TIME_ZONE);
	}
	
	// type 1: SAS -> BAS -> BAT tree, type 2: SAS -> media extent tree, type 3: split mirror set tree
	private void setRootData() {
		// Clearing first means a rebuild replaces the old nodes instead of adding duplicates.
		RootNode.removeAllChildren();
		
		if(typeToUse==1 || typeToUse==2) {
			for(Iterator i=mainFrame.getCurrentDevice().SASs.values().iterator(); i.hasNext();) {
				DummySAS sas = (DummySAS) i.next();
				cfgObj = new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterSASListUid") + ":" + sas.realSAS.getSASIdString()), ""); 
				
				if(typeToUse==1) {
					BASChildrenNode = new DefaultMutableTreeNode(cfgObj);
					RootNode.add(BASChildrenNode);
					// setBASChildrenData appends to the BASChildrenNode set just above, so this
					// call must follow it.
					setBASChildrenData(sas);
				} else if(typeToUse==2) {
					SASMeChildrenNode = new DefaultMutableTreeNode(cfgObj);
					RootNode.add(SASMeChildrenNode);
					setSASMeChildrenData(sas);
				}
			}
		}
		
		if(typeToUse==3) {
			for(Iterator i=mainFrame.getCurrentDevice().SMSs.values().iterator(); i.hasNext();) {
				DummySMS sms = (DummySMS) i.next();
				cfgObj = new CfgInfoObject(null, (mainFrame.getProperty("SplitMirror_SMSTable_SplitMirrorSet_Id") + ":" + sms.realSMS.getSMSIdString()), ""); 
				SMSChildrenNode = new DefaultMutableTreeNode(cfgObj);
				RootNode.add(SMSChildrenNode);

				ArrayList srcList = sms.getSrcSMSs();
				ArrayList destList = sms.getDestSMSs();
				
				//先添加目的SMS, 再添加源SMS
				if(destList.size()>0) {
					// Entries are appended to the SMSChildrenNode set above, so under each SMS the
					// destination entries come before the source entries.
					setSMSChildrenData(destList, false);
				}
					
				//src
				if(srcList.size()>0) {
					setSMSChildrenData(srcList, true);
				}
			}
		}
	}
	
	private void setSASMeChildrenData(DummySAS sas) {
		SASMeChildrenNode.removeAllChildren();
		
		ArrayList belongSASMes = sas.getBelongMediaExtent();
		for(int i=0; i<belongSASMes.size(); i++) {
			DummySASMediaExtent dSASMe = (DummySASMediaExtent) belongSASMes.get(i);
			cfgObj = new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterSasMediaExtentUid") + ":" + dSASMe.realSASMediaExtent.getMediaExtendIdString()), ""); 
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
			SASMeChildrenNode.add(node);
		}
	}
	
	private void setBASChildrenData(DummySAS sas){
		BASChildrenNode.removeAllChildren();
		
		ArrayList belongBASs = sas.getBelongBAS();
		for(int i=0; i<belongBASs.size(); i++) {
			DummyBAS dBAS = (DummyBAS) belongBASs.get(i);
			cfgObj = new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterBasListUid") + ":" + dBAS.realBAS.getBASIdString()), ""); 
			BATChildrenNode = new DefaultMutableTreeNode(cfgObj);
			BASChildrenNode.add(BATChildrenNode);

			setBATChildrenData(dBAS);
		}
	}
	
	private void setSMSChildrenData(ArrayList SMSs, boolean src) {
		for(Iterator i = SMSs.iterator(); i.hasNext();) {
			DummySMS dSMS = (DummySMS) i.next();
			
			//---volume copy or volume mirror, only when the pair is complete
			String type = "";
			DummySMP smp = null;
			// If there is no SMP, or either side of it is missing, type stays empty and the label
			// gets no prefix.
			if((smp=dSMS.getSMP()) != null && smp.getSrcSMS() != null && smp.getDestSMS() != null) {
				if(smp.realSMP.disableUpdateTracking()) {
					type = mainFrame.getProperty("SplitMirror_TreeVolCopy"); //Volume Copy
				} else {
					type = mainFrame.getProperty("SplitMirror_TreeVolMirror"); //Volume Mirror	
				}
			}
			
			// For example, with type text T and src true, the label is "(T) " followed by the
			// source-id property text, ":" and the SMS id.
			cfgObj = new CfgInfoObject(null, (type.equals("")? "" : "("+type+") ") + (src ? mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId") : mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId")) + ":" + dSMS.realSMS.getSMSIdString(), ""); 
			// The same field takes both destination and source entries.
			DestSMSChildrenNode = new DefaultMutableTreeNode(cfgObj);
			SMSChildrenNode.add(DestSMSChildrenNode);
		}
	}
	
	private void setBATChildrenData(DummyBAS bas){
		BATChildrenNode.removeAllChildren();
		
		//--- get BAT
		ArrayList belongBATs = new ArrayList();
		// All device BATs are scanned and kept only when their BAS uid matches this BAS.
		for(Iterator i = mainFrame.getCurrentDevice().BATs.values().iterator(); i.hasNext();) {
			DummyBAT bat = (DummyBAT) i.next();
			if(bat.realBAT.getBASUid() == bas.realBAS.getBASUid()) {
				belongBATs.add(bat);
			}
		}
		
		//--- sorting
		SnapshotComparator comparator = new SnapshotComparator("batIndex");
		ArrayList batsForSort = new ArrayList();
		for(int j=0; j<belongBATs.size(); j++) batsForSort.add(belongBATs.get(j));
		// The sorted copy then replaces the list contents, so BATs appear in the comparator's
		// "batIndex" order.
		Collections.sort(batsForSort, comparator);
		
		belongBATs.clear();
		belongBATs.addAll(batsForSort);
		
		for(int j=0; j<belongBATs.size(); j++) {
			DummyBAT dBAT = (DummyBAT) belongBATs.get(j);
			// Only BATs that are active or have a positive actual time get a node; an active BAT
			// with time 0 shows "No Modified".
			if(dBAT.realBAT.isActive() || dBAT.realBAT.getActActualTime()>0) {
				long time = dBAT.realBAT.getActActualTime();
				String actTime = "";
				if(time>0) {
					// The stored time is an offset from Device.BASETIME; adding the base and
					// multiplying by 1000 gives milliseconds for Date, e.g. 100 becomes (100 +
					// BASETIME) * 1000.
					time = (time + Device.BASETIME) * 1000L;
					Date date = new Date(time);
					actTime = DATE_FMT.format(date);
				} else {
					actTime = "No Modified";
				}
				
				cfgObj = new CfgInfoObject(null, (mainFrame.getProperty("configSnapshot_LunFilterBatListUid") + ":" + dBAT.realBAT.getBATIdString()
				   + "; " + mainFrame.getProperty("configTreeNode_BATActiveTime") + ": " + actTime), ""); 
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(cfgObj);
				BATChildrenNode.add(node);
			}
		}
	}
	
	public void refresh() {
		/**本例中刷新方法简单处理为重新取数填充*/
		initTreeData();
	}

	public void setText() {
		// A rebuild fetches every property text again, so the labels take up the texts currently
		// returned by the main frame.
		initTreeData();
	}
}
