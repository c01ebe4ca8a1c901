/*
 * Creates an ExternalLinkPageItemBuilder from an ExternalLinkPageItem provider by calling its
 * constructor directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class ExternalLinkPageItemBuilderModule implements e8.e {
    public static ExternalLinkPageItemBuilder provideExternalLinkPageItemBuilder(Provider<ExternalLinkPageItem> provider) {
        return new ExternalLinkPageItemBuilder(provider);
    }
}
