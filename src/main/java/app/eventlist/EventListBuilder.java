/*
 * Builder for the event list page. It collects category and day filters in a map keyed by
 * FilterKey and hands that map to the page in build(). Dates are turned into day strings with the
 * app's date format, and the page parses them back with the same format.
 */
package app.eventlist;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.event4.CachedProfile;
import app.res.StringIds;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import io.reactivex.Observable;

public class EventListBuilder extends BaseListBuilder<EventListBuilder, EventListPage, CachedProfile> {

    private Map<FilterKey, String[]> filters;

    @Inject
    EventListBuilder(Provider<EventListPage> provider) {
        super(provider);
        initFilters();
    }

    private void initFilters() {
        filters = new HashMap<>();
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.eventListTitle);
    }

    @NonNull
    @Override
    public EventListPage build() {
        EventListPage ep = super.build();
        // The page receives this same map instance, so filter calls made on the builder after
        // build() also change the built page's filters.
        ep.setFilters(filters);
        return ep;
    }

    public EventListBuilder title(String title) {
        return setTitle(title);
    }

    /**
     * Nulls are removed and the rest sorted. An empty result leaves any earlier category filter in
     * place, while a non-empty one replaces it.
     */
    public EventListBuilder categories(String... categories) {
        categories = AppUtils.removeNullsArray(String.class, categories);
        if (categories != null && categories.length > 0) {
            Arrays.sort(categories);
            filters.put(FilterKey.CATEGORY_IDS, categories);
        }
        return this;
    }

    public EventListBuilder days(String... days) {
        days = AppUtils.removeNullsArray(String.class, days);
        if (days != null && days.length > 0) {
            filters.put(FilterKey.DAYS, days);
        }
        return this;
    }

    public EventListBuilder dates(Date... dates) {
        final Date[] dates2 = AppUtils.removeNullsArray(Date.class, dates);
        if (dates2 == null || dates2.length == 0)
            return this;

        // Each remaining date is formatted to a day string and routed through days(), so it
        // replaces any earlier DAYS entry.
        final List<String> dateStrings = Observable.fromArray(dates2).map(AppUtils.getDateFormat()::format)
                .toList().blockingGet();
        return days(dateStrings.toArray(new String[dateStrings.size()]));
    }
}
