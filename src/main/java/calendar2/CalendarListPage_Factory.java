/*
 * Creates a CalendarListPage by passing the page manager and sponsor banner provider straight to
 * its package-private constructor.
 */
package calendar2;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class CalendarListPage_Factory implements e8.e
{
    public static CalendarListPage newInstance(PageManager2 pageManager0, SponsorBannerProvider sponsorBannerProvider1)
    {
        return new CalendarListPage(pageManager0, sponsorBannerProvider1);
    }
}
