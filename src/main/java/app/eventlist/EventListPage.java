/*
 * Lists cached events from Realm, filtered by the category and day filters the builder supplies
 * and searchable by text. init() creates the Realm-backed data source and the cell manager.
 * loadItems then fetches asynchronously, sorted by orderKey, with a query modifier that adds the
 * filter conditions. Rows are bound and clicked through the event cell manager, and section
 * headers use each event's first letter. setFilters must run before tracking or loading, and init
 * before loading, binding or close, because these members are used without null checks.
 */
package app.eventlist;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mapping3.ConfigHolder;
import banner.BannerPlace;
import app.list3.ItemCounter;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.event4.CachedProfile;
import app.event4.EventRepository;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.pages.PageManager2;
import app.res.AppHolder;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.EventCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.OptionalCompat;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import io.reactivex.Observable;

public class EventListPage extends BaseItemList<CachedProfile> {

    private static final String logTag = "j";
    
    private EventCellManager cellManager;
    /**
     * Created in init() and released in close(); it runs the queries and supplies the section
     * info.
     */
    private RealmListBase<CachedProfile, EventRepository, EventRepository.Builder> dataSource;

    /**
     * Shared with the builder that created this page; a key absent from the map adds no condition.
     */
    private Map<FilterKey, String[]> filters;

    @Inject
    EventListPage(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    @Override
    protected RealmListBase<CachedProfile, EventRepository, EventRepository.Builder> getRealmList() {
        return dataSource;
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingAction(), trackingScreen(), trackingCategory(), null, null, null);
    }

    /**
     * Requires setFilters to have run first. An empty map leaves the query untouched. Otherwise
     * beginGroup() before the loop and endGroup() after must stay paired, so every key's condition stays inside
     * that group.
     */
    private io.reactivex.functions.Function<RealmQuery<CachedProfile>, RealmQuery<CachedProfile>> buildFilterPredicate() {
        // Conditions for different keys sit side by side inside the outer group, where Realm joins
        // them with AND. Category ids match through an in() on the key's field path.
        return query -> {
            if (!filters.isEmpty()) {
                query.beginGroup();

                for (final FilterKey key: filters.keySet()) {
                    if (key == FilterKey.DAYS) {
                        boolean firstDate = true;
                        // or() is emitted only between days, never before the first. Days that fail
                        // to parse add no condition, so DAYS can end up contributing nothing.
                        for (final Date date: selectedDays()) {
                            if (!firstDate)
                                query.or();
                            else
                                query.beginGroup();
                            // nextDay is the parsed date plus one calendar day, rolling into the
                            // next month when needed. An event matches a day when it starts before
                            // nextDay and ends at or after the day itself, so it overlaps that
                            // day. If the day parses to 00:00, an event from 10:00 to 12:00 that
                            // same day passes, while one that ended the previous day fails the
                            // endDate test.
                            final Calendar nextDay = Calendar.getInstance();
                            nextDay.setTime(date);
                            nextDay.add(Calendar.DAY_OF_MONTH, 1);
                            query.beginGroup()
                                    .isNotNull("startDate").or().isNotNull("endDate").endGroup()
                                    .beginGroup().lessThan("startDate", nextDay.getTime()).greaterThanOrEqualTo("endDate", date).endGroup();

                            firstDate = false;
                        }
                        // The inner group was opened only if at least one day parsed, so it is
                        // closed under the same condition to keep the groups balanced.
                        if (!firstDate)
                            query.endGroup();
                    } else {
                        final String fieldPath = ListUtils.getSimpleFieldPath(key);
                        // Keys with no simple field path are skipped without adding a condition.
                        if (fieldPath != null)
                            query.in(fieldPath, filters.get(key));
                    }
                }
                query.endGroup();
            }
            return query;
        };
    }

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.EVENT.toString();
    }

    private String trackingAction() {
        // Having both filters is checked first. Otherwise categories are checked before days, and
        // no filters at all gives the plain list kind.
        if (filters.containsKey(FilterKey.CATEGORY_IDS) && filters.containsKey(FilterKey.DAYS)) {
            return AnalyticsTracker.PageKind.EVENT_BY_CATEGORY_AND_DAY_LIST.toString();
        } else {
            if (filters.containsKey(FilterKey.CATEGORY_IDS))
                return AnalyticsTracker.PageKind.EVENT_BY_CATEGORY_LIST.toString();
            if (filters.containsKey(FilterKey.DAYS))
                return AnalyticsTracker.PageKind.EVENT_BY_DAY_LIST.toString();
            else
                return AnalyticsTracker.PageKind.EVENT_LIST.toString();
        }
    }

    private String trackingScreen() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * Returns a new set on each call; infoText is searched only when the app config enables it.
     */
    public static Set<String> searchableFields() {
        Set<String> searchKeys = new HashSet<>();
        searchKeys.add("lowerCaseSearchString");
        searchKeys.add("name");
        if (AppHolder.getService().getAppConfig().isInfoTextSearchEnabled())
            searchKeys.add("infoText");
        return searchKeys;
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        if (tabBarSponsorKey == null)
            tabBarSponsorKey = "event_list_SponsorTabBar";
        return super.getTabBarSponsor();
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        if (sandwichSponsorKey == null)
            sandwichSponsorKey = "event_list_SponsorSandwichBanner";
        return super.getSandwichSponsor();
    }

    @Override
    public void init() {
        dataSource = new RealmListBase<>(this, CachedProfile.class, EventRepository.builder());
        cellManager = new EventCellManager(pageManager);
    }

    @Override
    public void close() { dataSource.close(); }

    @Override
    public int getLayoutRes(Class<? extends CachedProfile>itemClass) {
        return cellManager.getLayoutId();
    }

    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends CachedProfile> itemClass) {
        return cellManager.getActionOptions();
    }

    @Override
    public void bindView(View v, CachedProfile item) {
        cellManager.bind(v, item);
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // Sections are keyed by the upper-cased first character of each event's name.
        dataSource.appendSectionInfo(itemCounter, cp -> String.valueOf(cp.getName().charAt(0)).toUpperCase());
    }

    @Override
    public void loadItems(BaseItemList.DataCallback<CachedProfile> callback, @Nullable String searchText) {
        // Results are always ordered by orderKey ascending; the search text may be null.
        String[] sortF = {"orderKey"};
        Sort[] sortD = {Sort.ASCENDING};
        SortSpec sort = new SortSpec(sortF, sortD);

        ListQueryConfig<CachedProfile> qc = new ListQueryConfig<>();
        qc.searchText = searchText;
        qc.searchFields = searchableFields();
        // The predicate reads the filters field when it is applied, not here, so it sees the map
        // as it stands at that point.
        qc.queryModifier = buildFilterPredicate();
        qc.sortOrder = sort;
        dataSource.fetchAsync(callback, qc);
    }

    @Override
    public void onItemClick(View view, CachedProfile data) {
        // The list page's own key is built first and passed as the origin of the select-content
        // event, whose params describe the tapped event by id and name. Tracking happens before
        // the cell manager handles the click.
        final String oldTrackingName = AnalyticsTracker.buildEventKey(getTracking(), null);
        final TrackingParams params2 = new TrackingParams(AnalyticsTracker.PageKind.EVENT_DETAILS.toString(),
                null, trackingCategory(), null, data.getId(), data.getName());
        AnalyticsTracker.getInstance().trackSelectContent(oldTrackingName, params2);

        cellManager.onItemClick(view, data);
    }

    void setFilters(Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    private List<Date> selectedDays() {
        // This is called only while iterating the DAYS key, so the entry exists. A string that
        // fails to parse is logged and dropped, so the result can be shorter than the input, or
        // empty.
        return Observable.fromArray(filters.get(FilterKey.DAYS))
                .map(dayString -> {
                    try {
                        return OptionalCompat.of(AppUtils.getDateFormat().parse(dayString));
                    } catch (ParseException e) {
                        Log.e(logTag, "invalid date '" + dayString +"'. ignoring...");
                        return OptionalCompat.<Date>empty();
                    }
                })
                .filter(OptionalCompat::isPresent).map(OptionalCompat::get).toList().blockingGet();
    }
}
