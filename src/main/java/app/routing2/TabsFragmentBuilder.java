/*
 * Builder for TabsFragment items; build() sets the stored tab type and date on the item taken from
 * the provider.
 */
package app.routing2;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

public class TabsFragmentBuilder extends PageItemBuilder<TabsFragmentBuilder, TabsFragment> {
    private TabsFragment.TabType tabType;
    private Date date;

    @Inject
    TabsFragmentBuilder(Provider<TabsFragment> pageItemProvider) {
        super(pageItemProvider);
    }

    @Override
    @NonNull
    public TabsFragment build() {
        final TabsFragment pageItem = super.build();
        // Unset fields are passed on as null; for the tab type, this overrides the item's
        // LAST_USED default.
        pageItem.setTabType(tabType);
        pageItem.setDate(date);
        return pageItem;
    }

    public TabsFragmentBuilder setTabType(TabsFragment.TabType tabType) {
        this.tabType = tabType;
        return this;
    }
}
