/*
 * The builder holds product-list filters until build(), where the base builder creates the page
 * and each stored value is then passed through the page's package-private setters. reset() clears
 * the id filters, the favorites flag and the search text, then delegates to the base reset.
 */
package app.productlist;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app.product.data.RealmProduct;
import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import io.realm.RealmQuery;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * Collects filter settings and copies them into a new ProductListPage in build(). Setters drop
 * null ids.
 */
public class ProductListPageBuilder extends BaseListBuilder<ProductListPageBuilder, ProductListPage, RealmProduct> {

    private String[] categoryIds;
    private String[] exhibitorIds;
    private String[] trademarkIds;
    private String[] standIds;
    private boolean favoritesOnly;
    private String searchQuery;

    private Consumer<RealmQuery<?>>[] queryModifiers;
    @Inject
    ProductListPageBuilder(Provider<ProductListPage> provider) {
        super(provider);
    }

    @NotNull
    public ProductListPageBuilder reset() {

        this.categoryIds = null;
        this.exhibitorIds = null;
        this.trademarkIds = null;
        this.standIds = null;
        this.favoritesOnly = false;
        this.searchQuery = null;
        return super.reset();
    }

    @androidx.annotation.NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.products_title);
    }

    @androidx.annotation.NonNull
    @Override
    public ProductListPage build() {
        ProductListPage block = super.build();
        block.setCategoryIds(this.categoryIds);
        block.setExhibitorIds(this.exhibitorIds);
        block.setTrademarkIds(this.trademarkIds);
        // Arrays are passed as-is, so the page and the builder hold the same array objects.
        block.setStandIds(standIds);
        block.setFavoritesOnly(favoritesOnly);
        // The search text becomes the page's initial filter.
        block.setInitialFilter(searchQuery);
        block.setQueryModifiers(queryModifiers);
        return block;
    }

    public ProductListPageBuilder setCategoryIds(String... ids) {
        // Nulls are removed and the rest sorted, e.g. ("b", null, "a") becomes [a, b]. The same
        // set of ids then gives the same list key whatever order they were passed in.
        String[] categoryIds = AppUtils.removeNullsArray(String.class, ids);
        Arrays.sort(categoryIds);
        this.categoryIds = categoryIds;
        return this;
    }

    public ProductListPageBuilder setExhibitorIds(String... ids) {
        // Unlike category ids, these keep the order in which they were given.
        this.exhibitorIds = AppUtils.removeNullsArray(String.class, ids);
        return this;
    }

    public ProductListPageBuilder setTrademarkIds(String... ids) {
        this.trademarkIds = AppUtils.removeNullsArray(String.class, ids);
        return this;
    }

    /** The products of this one trademark: the same as setTrademarkIds with one id. */
    public ProductListPageBuilder withTrademarkId(String trademarkId) {
        return setTrademarkIds(trademarkId);
    }

    public ProductListPageBuilder setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        return this;
    }

    public ProductListPageBuilder setStandIds(String... standIds) {
        this.standIds = AppUtils.removeNullsArray(String.class, standIds);
        return this;
    }

    public ProductListPageBuilder enableFavoritesOnly() {
        this.favoritesOnly = true;
        return this;
    }
}
