package veltevan.sound;

import static org.junit.Assert.*;
import static veltevan.DeskDriver.*;

import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.awt.Window;
import java.lang.reflect.Field;

import org.junit.Test;

import veltevan.MainFrame;

public class SoundAlertTest {

	@Test
	public void warningEventPlaysItsAlertAndShowsThePopupAsTheSoundOptionsSet() throws Exception {
		MainFrame f = login("127.0.6.8", PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		AlertSound alert = desk.alertSounds.get(f);
		// Tools > Alert Sound Options: warnings and critical events of logical drives only
		menu("menuAlertSoundOption");
		waitFor(() -> options() != null, 10000);
		onEdt(() -> {
			SoundAlertOption opt = options();
			// With only box 3 selected the type filter is 8 (1 << 3); slider 10 gives severity
			// filter 6.
			opt.sliderSeveritySetting.setValue(10);
			for (int i = 0; i < opt.evtTypeChkBox.length; i++)
				opt.evtTypeChkBox[i].setSelected(i == 3);
			opt.okBut.doClick();
			return null;
		});
		assertEquals(6, alert.getSeverityFilter());
		assertEquals(8, alert.getTypeFilter());

		// Read by reflection: holds the last sound played and stays null while nothing has played.
		Field played = AlertSound.class.getDeclaredField("url");
		played.setAccessible(true);
		Disk[] d = { dev.getDiskObject(2, 0), dev.getDiskObject(2, 1) };
		LogicalDrive ld = dev.createLogicalDrive(1, d, 0, 128, 0, "snd"); // information: no sound
		dev.startDriveJob(dev.getDiskObject(2, 5), "MediaScan");
		dev.abortDriveJob(dev.getDiskObject(2, 5)); // a drive warning: not chosen
		assertNull(played.get(alert));
		onEdt(() -> {
			// The popup is shown only when the window is not selected.
			f.setSelected(false);
			return null;
		});
		desk.supportBeeper = true; // the beeper setting (off in settings.properties)
		try {
			dev.abortJob(ld); // a logical-drive warning plays its sound; the window is not selected: the popup shows
			assertEquals(f.desk.getUrl("SOUND_TYPE_LDLV"), played.get(alert));
			waitFor(() -> desk.m_dlgMsg.isVisible(), 10000);
		} finally {
			desk.supportBeeper = false;
			desk.beeperHandler.deleteEvent(f);
			onEdt(() -> {
				desk.m_dlgMsg.setVisible(false);
				return null;
			});
		}
	}

	static SoundAlertOption options() {
		for (Window w : Window.getWindows())
			if (w instanceof SoundAlertOption && w.isVisible())
				return (SoundAlertOption) w;
		return null;
	}
}
