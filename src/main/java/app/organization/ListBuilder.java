/*
 * Fluent base builder that collects list settings: per-kind filter arrays keyed by FilterKey, a
 * cell mode with an optional value, and a title. Each with* call changes this builder and returns
 * it cast to the subclass type B, so base and subclass calls chain freely. Filter setters share
 * one pattern: nulls are stripped, and only a non-null, non-empty result is stored, replacing any
 * earlier array for that key. reset() restores these defaults before handing on to the base reset.
 */
package app.organization;

import androidx.core.util.Consumer;

import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import io.realm.RealmQuery;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public abstract class ListBuilder<B extends BaseListBuilder<B, P, T>, P extends BaseItemList<T>, T> extends BaseListBuilder<B, P, T>
{
    /**
     * One array per key; a later call for the same key replaces the earlier array rather than
     * merging with it. Created empty by resetDefaults, or swapped wholesale by withFilters.
     */
    protected Map<FilterKey, String[]> filters;
    protected ExhibitorCellManager.CellMode cellMode;
    protected Object cellModeValue;
    protected String title3;
    protected Consumer<RealmQuery<?>>[] queryFilters;

    /**
     * The defaults are set here, so the filter map exists before any with* call writes into it.
     */
    ListBuilder(Provider<P> itemListProvider)
    {
        super(itemListProvider);
        resetDefaults();
    }

    private void resetDefaults()
    {
        filters = new HashMap<>();
        cellMode = null;
        cellModeValue = null;
        title3 = null;
        queryFilters = null;
    }

    public B withNewsItemIds(String... newsItemIds)
    {
        // If stripping nulls leaves a null or empty array, the call changes nothing and any
        // earlier news item filter stays in place.
        newsItemIds = AppUtils.removeNullsArray(String.class, newsItemIds);
        if (newsItemIds != null && newsItemIds.length > 0) {
            filters.put(FilterKey.NEWS_ITEM_IDS, newsItemIds);
        }
        // Unchecked cast, correct only while each subclass passes itself as B, as StandListBuilder
        // does.
        return (B)this;
    }

    public B withPlzs(String... plzs)
    {
        plzs = AppUtils.removeNullsArray(String.class, plzs);
        if (plzs != null && plzs.length > 0) {
            filters.put(FilterKey.PLZS, plzs);
        }
        return (B)this;
    }

    public B withProductIds(String... productIds)
    {
        productIds = AppUtils.removeNullsArray(String.class, productIds);
        if (productIds != null && productIds.length > 0) {
            filters.put(FilterKey.PRODUCT_IDS, productIds);
        }
        return (B)this;
    }

    public B withRegions(String... regions)
    {
        regions = AppUtils.removeNullsArray(String.class, regions);
        if (regions != null && regions.length > 0) {
            filters.put(FilterKey.REGIONS, regions);
        }
        return (B)this;
    }

    public B withTrademarkIds(String... trademarkIds)
    {
        trademarkIds = AppUtils.removeNullsArray(String.class, trademarkIds);
        if (trademarkIds != null && trademarkIds.length > 0) {
            filters.put(FilterKey.TRADEMARK_IDS, trademarkIds);
        }
        return (B)this;
    }

    public B withZipAreas(String... zipAreas)
    {
        zipAreas = AppUtils.removeNullsArray(String.class, zipAreas);
        if (zipAreas != null && zipAreas.length > 0) {
            filters.put(FilterKey.ZIP_AREAS, zipAreas);
        }
        return (B)this;
    }

    @Override
    @NotNull
    public B reset()
    {
        // Own fields are cleared first, then the base reset runs and its result is returned for
        // chaining.
        resetDefaults();
        return super.reset();
    }

    public B withCategoryIds(String... categoryIds)
    {
        categoryIds = AppUtils.removeNullsArray(String.class, categoryIds);
        if (categoryIds != null && categoryIds.length > 0) {
            // Sorting stores one order for the same set of ids, e.g. {"b","a"} and {"a","b"} both
            // become {"a","b"}; the sort works in place on the array removeNullsArray returned.
            Arrays.sort(categoryIds);
            filters.put(FilterKey.CATEGORY_IDS, categoryIds);
        }
        return (B)this;
    }

    public B withCities(String... cities)
    {
        cities = AppUtils.removeNullsArray(String.class, cities);
        if (cities != null && cities.length > 0) {
            filters.put(FilterKey.CITIES, cities);
        }
        return (B)this;
    }

    public B withCellMode(ExhibitorCellManager.CellMode cellMode)
    {
        // Also clears any earlier cell mode value, because null is passed as the value.
        return withCellModeValue(cellMode, null);
    }

    public B withCellModeValue(ExhibitorCellManager.CellMode cellMode, Object value)
    {
        // Mode and value are always overwritten together; null for either is stored as is.
        this.cellMode = cellMode;
        this.cellModeValue = value;
        return (B)this;
    }

    public B withCountries(String... countries)
    {
        countries = AppUtils.removeNullsArray(String.class, countries);
        if (countries != null && countries.length > 0) {
            filters.put(FilterKey.COUNTRIES, countries);
        }
        return (B)this;
    }

    public B withEventDateIds(String... eventDateIds)
    {
        eventDateIds = AppUtils.removeNullsArray(String.class, eventDateIds);
        if (eventDateIds != null && eventDateIds.length > 0) {
            filters.put(FilterKey.EVENT_DATE_IDS, eventDateIds);
        }
        return (B)this;
    }

    public B withExhibitorIds(String... exhibitorIds)
    {
        exhibitorIds = AppUtils.removeNullsArray(String.class, exhibitorIds);
        if (exhibitorIds != null && exhibitorIds.length > 0) {
            filters.put(FilterKey.EXHIBITOR_IDS, exhibitorIds);
        }
        return (B)this;
    }

    public B withHallIds(String... hallIds)
    {
        hallIds = AppUtils.removeNullsArray(String.class, hallIds);
        if (hallIds != null && hallIds.length > 0) {
            filters.put(FilterKey.HALL_IDS, hallIds);
        }
        return (B)this;
    }

    public B withTitle(String title)
    {
        this.title3 = title;
        return (B)this;
    }

    /** One hall, product or trademark: the same as the plural filter with one id. */
    public B withHallId(String hallId)
    {
        return withHallIds(hallId);
    }

    public B withProductId(String productId)
    {
        return withProductIds(productId);
    }

    public B withTrademarkId(String trademarkId)
    {
        return withTrademarkIds(trademarkId);
    }

    /** The category filter the hall list hands on: the same as withCategoryIds. */
    public B withFilterIds(String... filterIds)
    {
        return withCategoryIds(filterIds);
    }

    public B withFilters(Map<FilterKey, String[]> filters)
    {
        // The map is kept by reference, so later with* calls put into the caller's map; it must be
        // non-null and mutable for those calls to work.
        this.filters = filters;
        return (B)this;
    }
}
