package veltevan.snapshot;

import java.util.Date;

/**
 * Told the date that the user picked on a calendar.
 */
public interface CalendarPaneListener {
	/**
	 * Called with the date picked. The listener decides what to do with it.
	 */
	void notifyDate(Date d);
}
