/*
 * Creates a WebViewPageItemFactory from a WebViewPageItem provider by calling its constructor
 * directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class WebViewPageItemFactoryModule implements e8.e {
    public static WebViewPageItemFactory provideWebViewPageItemFactory(Provider<WebViewPageItem> provider) {
        return new WebViewPageItemFactory(provider);
    }
}
