package veltevan.sound;

import java.awt.Toolkit;

/**
 * Stand-in for the native beeper (a JNI library that sounds the PC speaker):
 * it sounds the system beep, more often the higher the alarm level, while the
 * switch is on, until destroy().
 */
public class beeper extends Thread {
	private volatile int level;
	private volatile boolean on = true;
	private volatile boolean alive = true;

	public void loadlibrary() {
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSwitch(boolean onoff) {
		on = onoff;
	}

	public void destroy() {
		alive = false;
		interrupt();
	}

	public void run() {
		while (alive) {
			if (on && level > 1)
				Toolkit.getDefaultToolkit().beep();
			try {
				sleep(level > 2 ? 1000 : 3000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
