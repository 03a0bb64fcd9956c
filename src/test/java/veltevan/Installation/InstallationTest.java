/*
 * Checks the two installation paths against a logged-in controller: quick install, the advanced
 * wizard, and the wizard's protect step. The quick pane and the wizard are driven by clicks posted
 * to the event thread. Each test then polls the device model and its host LUNs until the logical
 * drive is created and mapped. Each test logs in to its own address, so no test's drives are
 * changed by another test.
 */
package veltevan.Installation;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import veltevan.DeskDriver;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.MainFrame;

public class InstallationTest {
	/** the stand-in's drives: six of 286102 MB, two of 476940; the controller keeps 256 MB of each member */
	static final long MEMBER_MB = 286102 - 256;

	@Test
	public void quickInstallMakesOneMappedArrayOfAllFreeDrives() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.6", DeskDriver.PASSWORD, 0);
		DummyDevice dev = f.getCurrentDevice();
		QuickInstallPane q = (QuickInstallPane) DeskDriver.openNode(f, "configQuickInstallString");
		assertEquals(8, q.tabDrives.getRowCount());
		assertEquals(f.getProperty("configCreateLdPanel_RaidLevel_Raid6"), q.cboRaidLevel.getSelectedItem());
		// Six of the eight drives carry data under RAID 6, each counted at the smaller drive size:
		// 6 × 286102 = 1716612 MB.
		assertEquals(6 * 286102 + " MB", q.labCapacityValue.getText());
		SwingUtilities.invokeLater(q.butInstall::doClick);
		DeskDriver.waitFor(() -> dev.lstmodLdAll.size() == 1 && dev.realDevice.getHostLuns().size() == 1, 10000);
		DummyLD ld = (DummyLD) dev.lstmodLdAll.get(0);
		assertEquals("RAID 6", ld.getRaidLvString());
		assertEquals(8, ld.drives.size());
		// The size counts members after the reserve: 6 × 285846 = 1715076 MB.
		assertEquals(6 * MEMBER_MB, ld.getSize());
		assertTrue(f.getAvailableNonLdDisk().isEmpty());
		assertFalse(DeskDriver.onEdt(() -> q.butInstall.isEnabled()));
	}

	@Test
	public void installationWizardWalksItsStepsAndCreatesWhatItsSummaryShows() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.7", DeskDriver.PASSWORD, 0);
		DummyDevice dev = f.getCurrentDevice();
		InstallWizardPane w = DeskDriver.onEdt(() -> new InstallWizardPane(f));
		SwingUtilities.invokeLater(w.butStart::doClick);
		DeskDriver.waitFor(() -> w.wizard != null && w.wizard.isVisible(), 10000);
		AdvanceInstallWizardPaneNew z = w.wizard;
		DeskDriver.onEdt(() -> { z.radioButtonDataVolume.setSelected(true); return null; });
		List<Integer> steps = new ArrayList<Integer>();
		// Step index 6 is the summary page; each click must change the index within five seconds,
		// or the wait fails.
		while (z.typeIndex != 6) {
			int step = z.typeIndex;
			steps.add(step);
			SwingUtilities.invokeLater(z.btnNext::doClick);
			DeskDriver.waitFor(() -> z.typeIndex != step, 5000);
		}
		DeskDriver.onEdt(() -> null); // the summary page is built
		assertEquals(Arrays.asList(1, 2, 3, 4), steps); // type, drives and RAID level, snapshot space, host mapping
		AdvanceInstallWizardPaneNew.CreationSummaryBean s = z.csb;
		assertEquals(f.getProperty("configCreateLdPanel_RaidLevel_Raid6"), s.getRAIDLevel());
		assertEquals("8", s.getMemberDiskAmount());
		assertEquals("Yes", s.getSupportSpareDisk());
		assertEquals("Auto", s.getMapType());
		SwingUtilities.invokeLater(z.btnNext::doClick); // finish
		DeskDriver.waitFor(() -> dev.realDevice.getHostLuns().size() == 1 && !z.isVisible(), 20000);
		assertEquals(1, dev.lstmodLdAll.size()); // listed once, though the wizard re-reads the model as the notification comes
		DummyLD ld = (DummyLD) dev.lstmodLdAll.get(0);
		assertEquals("RAID 6", ld.getRaidLvString());
		assertEquals(7, ld.drives.size()); // the eighth drive is its spare
		assertTrue(f.getAvailableNonLdDisk().isEmpty());
		// Seven members under RAID 6 leave five data drives; a size of 5 × 285846 = 1429230 MB
		// plus 1280 matches a summary of 1430510 MB.
		assertEquals(s.getTotalCapacity(), (ld.getSize() + 5 * 256) + " MB"); // five drives' data, less the controller's reserve
	}

	@Test
	public void protectStepListsOnlyTheVolumesItOffers() throws Exception {
		MainFrame f = DeskDriver.login("127.0.7.9", DeskDriver.PASSWORD, 0);
		DummyDevice dev = f.getCurrentDevice();
		veltevan.logicalDrive.LogicalDriveTest.newLd(f, 4, 3);
		DummyLD bad = veltevan.logicalDrive.LogicalDriveTest.newLd(f, 2, 2);
		for (jalterix.data.Disk d : bad.realLD.getDisks())
			dev.realDevice.failDrive(d); // a failed drive: not offered as a source volume
		DeskDriver.waitFor(() -> dev.getLd(bad.getId()).isBad(), 5000);
		InstallWizardPane w = DeskDriver.onEdt(() -> new InstallWizardPane(f));
		SwingUtilities.invokeLater(w.butStart::doClick);
		DeskDriver.waitFor(() -> w.wizard != null && w.wizard.isVisible(), 10000);
		AdvanceInstallWizardPaneNew z = w.wizard;
		DeskDriver.onEdt(() -> { z.radioButtonSC.setSelected(true); return null; });
		// The wait for step 1 must end before the second click, so that each click moves the
		// wizard on by one step.
		for (int step : new int[] { 1, 2 }) {
			SwingUtilities.invokeLater(z.btnNext::doClick);
			DeskDriver.waitFor(() -> z.typeIndex != step, 5000);
		}
		// With this volume type the second Next goes straight to step 5.
		assertEquals(5, z.typeIndex);
		assertEquals(1, DeskDriver.onEdt(() -> z.allLdLvListModel.size()).intValue());
		assertEquals(1, DeskDriver.onEdt(() -> z.tabLDList.getRowCount()).intValue()); // no blank row to choose
	}
}
