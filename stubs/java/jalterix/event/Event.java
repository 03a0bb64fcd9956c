/* Stands in for the RAID controller and its access library: one entry of the controller's event log.
 * severity: 1 information, 2 warning, 3 critical; type: 1 controller, 17 drive, 18 host channel, 33 logical
 * drive/volume, 63 general target (enclosure). */
package jalterix.event;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Event {
	/** receives the events the controller logs after it registered (Device.addEvtListener) */
	public interface Listener {
		void notify(List<Event> newEvents);
	}

	public final int seq, severity, type;
	public final long time;
	public final String message;

	public Event(int seq, int severity, int type, long time, String message) {
		this.seq = seq;
		this.severity = severity;
		this.type = type;
		this.time = time;
		this.message = message;
	}

	/** {time (Date), severity, type, message, sequence number} */
	public Vector<Object> toTableVector2() {
		Vector<Object> v = new Vector<Object>();
		v.add(new Date(time));
		v.add(Integer.valueOf(severity));
		v.add(Integer.valueOf(type));
		v.add(message);
		v.add(Integer.valueOf(seq));
		return v;
	}

	public String toString() {
		return new Date(time) + " " + message;
	}
}
