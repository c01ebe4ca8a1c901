/*
 * Static factory that constructs an ArticleListFragment from a page manager and a sponsor banner
 * provider.
 */
package dh;

import e8.e;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

public final class ArticleListFragmentFactory implements e {
    public static ArticleListFragment newInstance(PageManager2 pageManager, SponsorBannerProvider sponsorProvider) {
        return new ArticleListFragment(pageManager, sponsorProvider);
    }
}
