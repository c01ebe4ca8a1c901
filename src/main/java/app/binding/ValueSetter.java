/*
 * Static helper that stores a PageManager2 in a schedule section's pageManager field.
 */
package app.binding;

import app.pages.PageManager2;

public final class ValueSetter {
    public static void setValue(MyScheduleSection scheduleSection, PageManager2 source) {
        scheduleSection.pageManager = source;
    }
}
