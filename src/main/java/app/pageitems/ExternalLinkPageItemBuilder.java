/*
 * Builds an ExternalLinkPageItem from a required URL and a chooser flag.
 */
package app.pageitems;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ExternalLinkPageItemBuilder extends PageItemBuilder<ExternalLinkPageItemBuilder, ExternalLinkPageItem> {

    @Inject
    ExternalLinkPageItemBuilder(Provider<ExternalLinkPageItem> provider) {
        super(provider);
    }

    @NonNull
    @Override
    public ExternalLinkPageItem build() {
        // Throws if setUrl was never called or was given null. An empty string still passes this
        // check.
        if (url == null) {
            throw new IllegalArgumentException("url must be set");
        }
        ExternalLinkPageItem externalLinkPageItem = super.build();
        externalLinkPageItem.setUrl(url);
        externalLinkPageItem.setUseChooser(useChooser);
        return externalLinkPageItem;
    }

    private String url;
    /**
     * The chooser is on unless setUseChooser(false) is called before build.
     */
    private boolean useChooser = true;

    public ExternalLinkPageItemBuilder setUseChooser(boolean showInChooser) {
        this.useChooser = showInChooser;
        return this;
    }

    public ExternalLinkPageItemBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
