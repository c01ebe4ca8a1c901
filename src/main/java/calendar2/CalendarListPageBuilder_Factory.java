/*
 * Creates a CalendarListPageBuilder from a page provider through its package-private constructor.
 */
package calendar2;

import javax.inject.Provider;

public final class CalendarListPageBuilder_Factory implements e8.e
{
    public static CalendarListPageBuilder newInstance(Provider<CalendarListPage> provider0)
    {
        return new CalendarListPageBuilder(provider0);
    }
}
