/*
 * Creates a bare ExternalLinkPageItem with no URL set yet.
 */
package app.pageitems;

public final class ExternalLinkPageItemModule implements e8.e {
    public static ExternalLinkPageItem provideExternalLinkPageItem() {
        return new ExternalLinkPageItem();
    }
}
