/*
 * Static factory that creates an EventDateListPage from the page manager and the sponsor provider.
 */
package app.catalog4;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class EventListFactory implements e8.e {
    public static EventDateListPage create(PageManager2 pm, SponsorBannerProvider p) {
        return new EventDateListPage(pm, p);
    }
}
