/*
 * Creates a bare WebViewPageItem with no arguments set yet.
 */
package app.pageitems;

public final class WebViewPageItemModule implements e8.e {
    public static WebViewPageItem provideWebViewPageItem() {
        return new WebViewPageItem();
    }
}
