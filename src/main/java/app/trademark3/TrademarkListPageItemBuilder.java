package app.trademark3;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

import app.res.StringIds;
import trademark.Trademark;

/**
 * Collects restrictions and hands them to a TrademarkListPageItem at build time.
 */
public class TrademarkListPageItemBuilder extends BaseListBuilder<TrademarkListPageItemBuilder, TrademarkListPageItem, Trademark> {

    /** categoryIds to restrict items */
    private String[] categoryIds;

    /** exhibitorIds to restrict items */
    private String[] exhibitorIds;

    /** productIds to restrict items */
    private String[] productIds;

    /** standIds to restrict items */
    private String[] standIds;

    /** favorite mode (true: show favorites only, false: show normal list) */
    private boolean favoriteMode = false;

    /** search text passed on to the list */
    private String searchText;

    @Inject TrademarkListPageItemBuilder(Provider<TrademarkListPageItem> itemProvider) {
        super(itemProvider);
    }

    /** use builder pattern to specify categories */
    public TrademarkListPageItemBuilder setCategoryIds(final String... categoryIds) {
        // Nulls are dropped and the ids are sorted, so the order in which categories are passed
        // does not change the list key.
        String[] checkedCategories = AppUtils.removeNullsArray(String.class, categoryIds);
        Arrays.sort(checkedCategories);
        this.categoryIds = checkedCategories;
        return this;
    }

    /** use builder pattern to specify exhibitors */
    public TrademarkListPageItemBuilder setExhibitorIds(final String... exhibitorIds) {
        // Nulls are dropped, but the order is kept, and it shows up in the item's list key.
        this.exhibitorIds = AppUtils.removeNullsArray(String.class, exhibitorIds);
        return this;
    }

    /** use builder pattern to specify search text */
    public TrademarkListPageItemBuilder setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    /** use builder pattern to specify halls */
    public TrademarkListPageItemBuilder setStandIds(final String... standIds) {
        this.standIds = AppUtils.removeNullsArray(String.class, standIds);
        return this;
    }

    /** use builder pattern to specify products */
    public TrademarkListPageItemBuilder setProductIds(final String... productIds) {
        // Nulls are dropped and the order is kept, as for exhibitors.
        this.productIds = AppUtils.removeNullsArray(String.class, productIds);
        return this;
    }

    /** The trademarks of this one product: the same as setProductIds with one id. */
    public TrademarkListPageItemBuilder withProductId(String productId) {
        return setProductIds(productId);
    }

    /** use builder pattern to specify that we only want favorites */
    public TrademarkListPageItemBuilder favoritesOnly() {
        // Once set, this flag is cleared only by reset().
        this.favoriteMode = true;
        return this;
    }

    @NotNull public TrademarkListPageItemBuilder reset() {
        // Every restriction and the search text are cleared before the base options are cleared.
        categoryIds = null;
        exhibitorIds = null;
        productIds = null;
        standIds = null;
        favoriteMode = false;
        searchText = null;
        return super.reset();
    }

    @NonNull @Override protected String defaultTitle() {
        return AppUtils.resString2(StringIds.trademark_list_title);
    }

    @NonNull @Override public TrademarkListPageItem build() {
        TrademarkListPageItem p = super.build();
        // The arrays are passed without copying, so the builder and the item hold the same array
        // objects.
        p.setCategoryIds(categoryIds);
        p.setExhibitorIds(exhibitorIds);
        p.setProductIds(productIds);
        p.setStandIds(standIds);
        p.setFavoriteMode(favoriteMode);
        p.setInitialFilter(searchText);
        return p;
    }

}
