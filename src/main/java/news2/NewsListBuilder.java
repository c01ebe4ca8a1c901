/*
 * Collects news list options fluently and copies them onto a NewsList from the provider in build.
 * resetDefaults reads the grouping mode from config, clears every filter and turns banners on.
 * resetFilters applies those defaults again and then the base reset. Filter arrays have nulls
 * removed as they are set. Categories are also sorted, so the key NewsList builds from them does
 * not depend on argument order.
 */
package news2;

import androidx.annotation.NonNull;

import app.listing2.SortOrder;
import app.news.ItemKind;
import app.res.AppHolder;
import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager.CellLayout;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class NewsListBuilder extends BaseListBuilder<NewsListBuilder, NewsList, Object> {

    private SortOrder groupMode;
    private String[] sources;
    private String[] categories;
    private String[] organizations;
    private boolean favoritesOnly;
    private CellLayout layoutStyle = CellLayout.DefaultLayout.INSTANCE;
    private boolean bannerEnabled;
    private String listKey;
    private List<ItemKind> types;
    private String sponsorTitle;

    @Inject
    NewsListBuilder(Provider<NewsList> instanceProvider) {
        super(instanceProvider);
        resetDefaults();
    }

    private void resetDefaults() {
        this.groupMode = AppHolder.getService().getConfig().getGroupingMode();
        this.sources = null;
        this.categories = null;
        this.organizations = null;
        this.sponsorTitle = null;
        this.favoritesOnly = false;
        this.bannerEnabled = true;
        this.listKey = null;
        // An empty list rather than null, so NewsList applies no type filter unless types are
        // given.
        this.types = Collections.emptyList();
        this.layoutStyle = CellLayout.DefaultLayout.INSTANCE;
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.news);
    }

    @NonNull
    @Override
    public NewsList build() {
        // The base builder supplies the instance, and the setters below then overwrite its
        // filters.
        NewsList list = super.build();

        list.setGroupMode(this.groupMode);
        list.setSources(this.sources);
        list.setCategories(this.categories);
        list.setOrganizations(this.organizations);
        list.setFavoritesOnly(this.favoritesOnly);
        // The list key is the search text a caller opens the list with (the global search).
        list.setInitialFilter(this.listKey);
        list.setSponsorTitle(this.sponsorTitle);
        list.setBannerEnabled(this.bannerEnabled);
        list.setTypes(this.types);
        // The style has to reach the list before its init runs, since init passes it to the cell
        // manager.
        list.setLayoutStyle(this.layoutStyle);

        return list;
    }

    public NewsListBuilder favoritesOnly() {
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public NewsListBuilder resetFilters() {
        // The filters are reset first, then the base builder's reset result is returned.
        resetDefaults();
        return super.reset();
    }

    public NewsListBuilder categories(String... categories) {
        // Nulls are removed and the result is sorted. Example: (b, null, a) becomes [a, b].
        String[] unsortedCategories = AppUtils.removeNullsArray(String.class, categories);
        Arrays.sort(unsortedCategories);
        this.categories = unsortedCategories;
        return this;
    }

    public NewsListBuilder organizations(String... organizations) {
        this.organizations = AppUtils.removeNullsArray(String.class, organizations);
        return this;
    }

    public NewsListBuilder listKey(String listKey) {
        this.listKey = listKey;
        return this;
    }

    public NewsListBuilder sources(String... sources) {
        this.sources = AppUtils.removeNullsArray(String.class, sources);
        return this;
    }

    public NewsListBuilder groupMode(SortOrder sortOrder) {
        // null keeps the current mode, which defaults to the configured grouping.
        if (sortOrder == null) {
            return this;
        }

        this.groupMode = sortOrder;
        return this;
    }

    public NewsListBuilder types(List<ItemKind> types) {
        // Stored as given. A null list also means no type filter in NewsList.
        this.types = types;
        return this;
    }
}
