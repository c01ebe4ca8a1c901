/*
 * Static factory that creates a ProductListPage through its injected constructor, from a page
 * manager and a sponsor banner provider.
 */
package app.productlist;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class ProductListPageFactory implements e8.e {
    public static ProductListPage newInstance(PageManager2 pageManager2, SponsorBannerProvider sponsorBannerProvider) {
        return new ProductListPage(pageManager2, sponsorBannerProvider);
    }
}
