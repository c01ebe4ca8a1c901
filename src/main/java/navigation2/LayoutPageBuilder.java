/*
 * Builds a LayoutPage and copies the layout resource id into it. build rejects an id of 0, the
 * field's default, before any page is created.
 */
package navigation2;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class LayoutPageBuilder extends PageItemBuilder<LayoutPageBuilder, LayoutPage> {
    private int layoutResId;

    @Inject
    LayoutPageBuilder(Provider<LayoutPage> layoutPage) {
        super(layoutPage);
    }

    @Override
    @NonNull
    public LayoutPage build() {
        if (layoutResId == 0)
            throw new IllegalArgumentException("layout id must be set");
        LayoutPage page = super.build();
        page.setLayoutResId(layoutResId);
        return page;
    }
}
