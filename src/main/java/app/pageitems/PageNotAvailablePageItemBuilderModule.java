/*
 * Creates a PageNotAvailablePageItemBuilder from an item provider by calling its constructor
 * directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class PageNotAvailablePageItemBuilderModule implements e8.e {
    public static PageNotAvailablePageItemBuilder providePageNotAvailablePageItemBuilder(Provider<PageNotAvailablePageItem> provider) {
        return new PageNotAvailablePageItemBuilder(provider);
    }
}
