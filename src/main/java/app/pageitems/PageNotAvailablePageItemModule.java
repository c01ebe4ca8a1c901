/*
 * Creates a bare PageNotAvailablePageItem for unavailable pages.
 */
package app.pageitems;

public final class PageNotAvailablePageItemModule implements e8.e {
    public static PageNotAvailablePageItem providePageNotAvailablePageItem() {
        return new PageNotAvailablePageItem();
    }
}
