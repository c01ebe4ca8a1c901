/*
 * Mutable holder for one calendar event title, filled by CalendarEventReader.findEventTitle.
 */
package app.calendar3;

public class EventTitle {

	public String title;
}
