/*
 * Static factory that creates a PersonPageItemList directly from its two constructor dependencies,
 * which it can do because it shares the constructor's package.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list;

import app.pages.PageManager2;
import app.sponsor2.SponsorBannerProvider;

import e8.e;

public final class PageItemListControllerFactory implements e {
    public static PersonPageItemList create(PageManager2 pageManager2, SponsorBannerProvider sponsorProvider) {
        return new PersonPageItemList(pageManager2, sponsorProvider);
    }
}
