/*
 * Builds a DetailPageFragment from the injected provider and writes the required detail page id
 * into it.
 */
package detail.page;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class DetailPageFragmentBuilder extends PageItemBuilder<DetailPageFragmentBuilder, DetailPageFragment> {

    private String detailPageId;

    @Inject
    DetailPageFragmentBuilder(Provider<DetailPageFragment> pageItemProvider) {
        super(pageItemProvider);
    }

    @Override
    public @NonNull
    DetailPageFragment build() {
        // Without an id, build fails before asking the provider for a fragment.
        if (detailPageId == null) {
            throw new IllegalArgumentException("detail page id must be set");
        } else {
            DetailPageFragment page = super.build();
            page.setDetailPageId(detailPageId);
            return page;
        }
    }

    public DetailPageFragmentBuilder detailPageId(String detailPageId) {
        this.detailPageId = detailPageId;
        return this;
    }
}
