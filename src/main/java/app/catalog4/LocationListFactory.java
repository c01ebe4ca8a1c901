/*
 * Static factory that creates a LocationList from the page manager and the sponsor provider.
 */
package app.catalog4;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class LocationListFactory implements e8.e {
    public static LocationList create(PageManager2 pm, SponsorBannerProvider p) {
        return new LocationList(pm, p);
    }
}
