package veltevan.sound;

import static org.junit.Assert.*;
import static veltevan.DeskDriver.*;

import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.Player;

import org.junit.Test;

import veltevan.MainFrame;

public class SoundAlertTest {

	@Test
	public void warningEventPlaysItsAlertAsTheSoundOptionsSet() throws Exception {
		MainFrame f = login("127.0.6.8", PASSWORD, 0);
		Device dev = f.getCurrentDevice().realDevice;
		List<URL> played = new CopyOnWriteArrayList<URL>();
		// the alert sound of the window (nothing in the program makes one yet: see the report)
		AlertSound alert = new AlertSound(f) {
			protected Player setUpPlayer(URL url) throws java.io.IOException, javax.media.NoPlayerException, javax.media.CannotRealizeException, javax.media.NoDataSourceException {
				played.add(url);
				return super.setUpPlayer(url);
			}
		};
		// sound options: warnings and critical events of logical drives only
		onEdt(() -> {
			SoundAlertOption opt = new SoundAlertOption(desk);
			opt.setSoundOptionFilter(alert);
			opt.sliderSeveritySetting.setValue(10);
			for (int i = 0; i < opt.evtTypeChkBox.length; i++)
				opt.evtTypeChkBox[i].setSelected(i == 3);
			opt.okBut.doClick();
			return null;
		});
		assertEquals(6, alert.getSeverityFilter());
		assertEquals(8, alert.getTypeFilter());

		Disk[] d = { dev.getDiskObject(2, 0), dev.getDiskObject(2, 1) };
		LogicalDrive ld = dev.createLogicalDrive(1, d, 0, 128, 0, "snd"); // information: no sound
		dev.startDriveJob(dev.getDiskObject(2, 5), "MediaScan");
		dev.abortDriveJob(dev.getDiskObject(2, 5)); // a drive warning: not chosen
		assertTrue(played.isEmpty());
		dev.abortJob(ld); // a logical-drive warning plays its sound
		assertEquals(f.desk.getUrl("SOUND_TYPE_LDLV"), played.get(0));
		assertEquals(1, played.size());
	}
}
