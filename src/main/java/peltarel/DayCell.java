package peltarel;

/**
 * A day of the month in a cell of CalendarPane; day 0 is a blank cell.
 */
class DayCell {
	int day;

	public DayCell(int day) {
		this.day = day;
	}

	public String toString() {
		// Blank cells, day 0, render as an empty string.
		return day == 0 ? "" : String.valueOf(day);
	}
}
