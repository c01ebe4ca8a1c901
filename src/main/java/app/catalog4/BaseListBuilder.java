/*
 * Shared fluent builder for the catalog lists: it collects a map of string arrays keyed by
 * FilterKey plus an optional curation, and the subclasses copy both into the list they build. Each
 * with-method first strips null entries and stores the array only when something is left, so empty
 * or all-null input leaves the map unchanged. A second call for the same key replaces the earlier
 * value. The map and curation are set up in the constructor and set up again by reset before the
 * inherited reset runs.
 */
package app.catalog4;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.rx.RxStream;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListBuilder<B extends de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder<B,P,T>, P extends BaseItemList<T>, T> extends de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder<B, P, T> {
    /**
     * The subclasses hand this map to their list by reference, and withFilters swaps in the
     * caller's own map, so later with-calls write into that map.
     */
    protected Map<FilterKey, String[]> filters;
    protected ListFilter curation;

    BaseListBuilder(Provider<P> p) {
        super(p);
        initDefaults();
    }

    /**
     * This method is private, so a subclass's own initDefaults does not replace it; each class
     * restores only its own fields.
     */
    private void initDefaults() {
        filters = new HashMap<>();
        curation = null;
    }

    @Override
    @NotNull
    public B reset() {
        initDefaults();
        return super.reset();
    }

    public B withCategories(String... categories) {
        categories = AppUtils.removeNullsArray(String.class, categories);
        if (categories != null && categories.length > 0) {
            // Sorting stores the ids in ascending order whatever order they were given in, e.g.
            // {"b","a"} is kept as {"a","b"}.
            Arrays.sort(categories);
            filters.put(FilterKey.CATEGORY_IDS, categories);
        }

        return (B) this;
    }

    public B withDates(Date... dates) {
        dates = AppUtils.removeNullsArray(Date.class, dates);
        if (dates != null && dates.length != 0) {
            // Each date is formatted with the app date format and collected synchronously, then
            // stored under DAYS through withDays; two dates give a two-element array, and a
            // subclass that overrides withDays changes this path too.
            List<String> datesStr = RxStream.
                    ofArray(dates).
                    map(AppUtils.getDateFormat()::format).
                    toList().blockingGet();
            return withDays(datesStr.toArray(new String[datesStr.size()]));
        } else {
            return (B) this;
        }
    }

    public B withDays(String... days) {
        days = AppUtils.removeNullsArray(String.class, days);
        if(days!=null && days.length>0) {
            filters.put(FilterKey.DAYS, days);
        }
        return (B) this;
    }

    public B withFilters(Map<FilterKey,String[]> filters) {
        // This replaces the whole map, keys set earlier included, and keeps the caller's reference
        // instead of copying it.
        this.filters = filters;
        return (B) this;
    }

    public B withLocationNames(String... locationNames) {
        locationNames = AppUtils.removeNullsArray(String.class, locationNames);
        if(locationNames != null && locationNames.length > 0) {
            filters.put(FilterKey.LOCATION_NAMES, locationNames);
        }
        return (B) this;
    }

    public B withExhibitorIds(String... exhibitorIds) {
        exhibitorIds = AppUtils.removeNullsArray(String.class, exhibitorIds);
        if(exhibitorIds!=null && exhibitorIds.length>0) {
            filters.put(FilterKey.EXHIBITOR_IDS, exhibitorIds);
        }
        return (B) this;
    }

    public B withEventDateIds(String... eventDateIds) {
        eventDateIds = AppUtils.removeNullsArray(String.class, eventDateIds);
        if(eventDateIds!=null && eventDateIds.length>0) {
            filters.put(FilterKey.EVENT_DATE_IDS, eventDateIds);
        }
        return (B) this;
    }

    public B withEventIds(String... eventIds) {
        eventIds = AppUtils.removeNullsArray(String.class, eventIds);
        if(eventIds!=null && eventIds.length>0) {
            filters.put(FilterKey.EVENT_IDS, eventIds);
        }
        return (B) this;
    }

    public B withCuration(ListFilter curation) {
        this.curation = curation;
        return (B) this;
    }

    /** The page title, as the other list builders take it. */
    public B withTitle(String title) {
        return setTitle(title);
    }
}
