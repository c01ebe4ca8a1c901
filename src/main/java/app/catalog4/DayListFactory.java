/*
 * Static factory that creates a DayList from the page manager and the sponsor banner provider.
 */
package app.catalog4;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class DayListFactory implements e8.e {
    public static DayList create(PageManager2 pm, SponsorBannerProvider p) {
        return new DayList(pm, p);
    }
}
