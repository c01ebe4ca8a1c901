/*
 * Keeps one Date in a final field, though the Date itself stays mutable.
 */
package app.event3;

import java.util.Date;

public class DateHolder {
    public final Date date;

    public DateHolder(Date date) {
        this.date = date;
    }
}
