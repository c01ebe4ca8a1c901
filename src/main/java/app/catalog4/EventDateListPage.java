/*
 * Builds a list page of CachedAccount rows from eventDateDataSource and, in the initial-letter
 * grouping, CachedProfile rows from eventDataSource. Setters supply mode, grouping, filters,
 * favorites, halls and curation. init() then opens both data sources. loadItems() runs a Realm
 * query shaped by buildEventDateQuery, puts highlight rows at the front, trims it for
 * FUTURE_OR_ALL, hands the list to the callback and scrolls. applyCounts() turns the loaded data
 * plus pinnedDates into sections, and the same filter state feeds the sponsor cache keys and the
 * analytics tracking parameters.
 */
package app.catalog4;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import de.elmenex.messeapp.core.legacy.list.cellmanager.EventCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.ActionType;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DateUtils2;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.eventlist.EventListPage;
import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.event4.EventDateRepository;
import app.event4.EventRepository;
import app.listing2.ConcatenatedResults;
import app.listing2.IndexedMergedList;
import app.listing2.ListUtils;
import app.listing2.SortOrder;
import app.listing2.SortSpec;
import app.list3.DataHolder;
import app.list3.ItemCounter;
import app.mapping3.Bounds;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.StringIds;
import app.rx.function.ThrowingFunction;
import app.sponsor2.SponsorBannerProvider;

import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import navigation.NavigationUtils;

import banner.BannerPlace;

import app.rx.RxStream;

import venue.Stand;

/**
 * Several methods dereference filters and switch on mode or grouping without null checks, so
 * setFilters, setMode and setGrouping must be called before init, loadItems, applyCounts or the
 * tracking and sponsor getters; init also reads grouping and cellStyle.
 */
public class EventDateListPage extends BaseItemList<RealmModel> {

    /**
     * Time-based narrowing of the query: ALL adds no date condition, TODAY matches today's date,
     * CURRENT, UPCOMING and WHATS_ON_NOW use the apply*Filter helpers, and FUTURE_OR_ALL trims in
     * memory after loading.
     */
    public enum DateFilter {
        ALL,
        TODAY,
        CURRENT,
        UPCOMING,
        WHATS_ON_NOW,
        FUTURE_OR_ALL
    }

    /**
     * Source of CachedProfile rows, queried only in the LEXICOGRAPHICAL_GROUP_BY_INITIAL grouping.
     */
    private RealmListBase<CachedProfile, EventRepository, EventRepository.Builder> eventDataSource;
    /**
     * Source of the CachedAccount rows; also used for its Realm when building category paths and
     * for counting in getRequestCode, where it may be null outside init/close.
     */
    private RealmListBase<CachedAccount, EventDateRepository, EventDateRepository.Builder> eventDateDataSource;

    private EventCellManager eventCellManager;
    private EventDateCellManager eventDateCellManager;

    /**
     * Chooses the time window in buildEventDateQuery, the cache key suffix and the tracking screen
     * name and label.
     */
    private DateFilter mode;
    private SortOrder grouping;
    /**
     * Filter values per key; ListUtils.applyFilters uses it for the query, and its keys also drive
     * cache keys, tracking and the day-section layout.
     */
    private Map<FilterKey, String[]> filters;
    /**
     * Extra query conditions; each one runs inside its own group (see applyQueryModifiers).
     */
    private Consumer<RealmQuery<?>>[] queryModifiers;
    private EventDateCellManager.CellLayout cellStyle;

    private boolean favoritesOnly;
    private String[] hallIds;
    /**
     * Highlight rows placed at the front of the loaded list; applyCounts reads its size to add the
     * highlights section, so it must be set before the data reaches the callback.
     */
    private List<CachedAccount> pinnedDates;
    /**
     * Compared against ALL, CURATED and NON_CURATED to add an isCurated condition and a cache key
     * part.
     */
    private ListFilter curationFilter;

    @Inject
    EventDateListPage(PageManager2 pageManager, SponsorBannerProvider sponsorProvider) {
        super(pageManager, sponsorProvider);
        // headerVisible is inherited state; the header is shown unless the app config hides it.
        headerVisible = !AppHolder.getService().getConfig().isHeaderHidden();
    }

    /**
     * Event dates that have a highlight order, sorted by it. Only filled when the list is filtered by exactly one day.
     */
    private List<CachedAccount> sortedEventDates() {
        // The highlight list is built only when DAYS is the sole filter key and the parent page is
        // top level; it reads getData(), the data the page holds at call time, drops everything
        // that is not a CachedAccount or has no highlight order, and sorts ascending by that
        // order.
        return filters.size() == 1 && filters.containsKey(FilterKey.DAYS) && NavigationUtils.isTopLevel(getParentPage())
            ? RxStream.of(getData())
            .map(it -> {
                if (!(it instanceof CachedAccount)) return null;
                return (CachedAccount) it;
            })
            .filter(eventDate -> eventDate != null && eventDate.getHighlightOrder() != null)
            .sorted((e1, e2) -> e1.getHighlightOrder().compareTo(e2.getHighlightOrder()))
            .collectList().get()
            : Collections.emptyList();
    }

    /**
     * Finds the first row whose start lies after now and scrolls to it. Example: rows [past, past,
     * future] give position 2. If no row starts later, the position reaches the list size and is
     * reset to 0, and position 0 never scrolls.
     */
    private void scrollToToday() {
        final Date now = new Date();
        int scrollPosition = 0;
        // Non-CachedAccount rows and rows without a start still advance the position, so the index
        // matches the adapter position of the full list.
        for (final RealmModel item : getData()) {
            if (item instanceof CachedAccount && ((CachedAccount) item).getStartDateTime() != null && ((CachedAccount) item).getStartDateTime().after(now)) {
                break;
            }
            scrollPosition++;
        }
        if (scrollPosition >= getData().size()) {
            scrollPosition = 0;
        }
        if (scrollPosition > 0) {
            listFragment.scrollToItem(scrollPosition, true, 100);
        }
    }

    /**
     * CURRENT keeps today's rows that have already begun and not yet ended. startTime must be null
     * or at most zeroTime, and endTime must be null or strictly later than zeroTime. A row that
     * ends exactly at zeroTime is excluded.
     */
    private void applyCurrentFilter(RealmQuery<CachedAccount> query, Date today, Date zeroTime) {
        query.equalTo("date", today);

        // Each OR pair is grouped so the or() binds only its two terms; the separate groups are
        // ANDed with the date condition.
        query.beginGroup()
            .isNull("startTime").or().lessThanOrEqualTo("startTime", zeroTime)
        .endGroup();

        query.beginGroup()
            .isNull("endTime").or().greaterThan("endTime", zeroTime)
        .endGroup();
    }

    /**
     * Wrapping every modifier in beginGroup/endGroup keeps any or() inside a modifier from
     * combining with the conditions built before it; a null array adds nothing.
     */
    private void applyQueryModifiers(RealmQuery<?> query) {
        if (queryModifiers != null) {
            for (final Consumer<RealmQuery<?>> additionalFilter : queryModifiers) {
                query.beginGroup();
                additionalFilter.accept(query);
                query.endGroup();
            }
        }
    }

    /**
     * UPCOMING keeps today's rows with no start time or a start in the half-open window after
     * zeroTime up to zeroTime plus 120 minutes. Example: a start 60 minutes after zeroTime passes,
     * one exactly at zeroTime or 121 minutes after does not.
     */
    private void applyUpcomingFilter(RealmQuery<CachedAccount> query, Date today, Date zeroTime) {
        final Date twoHoursFromNow = DateUtils2.addMinutes(zeroTime, 120);

        query.equalTo("date", today);
        query.beginGroup()
            .isNull("startTime").or().beginGroup()
                .greaterThan("startTime", zeroTime)
                .lessThanOrEqualTo("startTime", twoHoursFromNow)
            .endGroup()
        .endGroup();
    }

    /**
     * WHATS_ON_NOW keeps today's rows starting from 15 minutes before zeroTime up to, but not
     * including, 30 minutes after it, which have no end or end at least 15 minutes after zeroTime.
     * Rows with a null startTime fail the range test. Example: start at minus 10 and end at plus
     * 20 passes; end at plus 10 fails.
     */
    private void applyWhatsOnNowFilter(RealmQuery<CachedAccount> query, Date today, Date zeroTime) {
        final Date fifteenMinutesAgo = DateUtils2.addMinutes(zeroTime, -15);
        final Date thirtyMinutesFromNow = DateUtils2.addMinutes(zeroTime, 30);
        final Date fifteenMinutesFromNow = DateUtils2.addMinutes(zeroTime, 15);

        query.equalTo("date", today);

        query.beginGroup()
            .greaterThanOrEqualTo("startTime", fifteenMinutesAgo)
            .lessThan("startTime", thirtyMinutesFromNow)
        .endGroup()
        .beginGroup()
            .isNull("endTime").or().greaterThanOrEqualTo("endTime", fifteenMinutesFromNow)
        .endGroup();
    }

    /**
     * Builds the key used for the sponsor banner places. Favorites use one fixed key whatever the
     * filters. Otherwise parts are appended in a fixed order. Example: NON_CURATED, DAYS ["d1"],
     * mode UPCOMING gives "date_list_noncurated__day_d1_upcoming". CURATED adds no curation part.
     */
    private String buildCacheKey() {
        if (favoritesOnly) {
            return "favorite/eventdate/list";
        }

        final StringBuilder builder = new StringBuilder("date_list");

        if (curationFilter == ListFilter.ALL) {
            builder.append("_allcurations_");
        } else if (curationFilter == ListFilter.NON_CURATED) {
            builder.append("_noncurated_");
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
            final String[] categoryNames = filters.get(FilterKey.CATEGORY_IDS);

            // One category is expanded to its path through the Realm so the key names the category
            // hierarchy; with several, the raw ids are appended one by one, so order in the array
            // changes the key.
            if (categoryNames.length == 1) {
                final String name = RealmUtils.buildCategoryPath(eventDateDataSource.getRealm(), categoryNames[0], CategoryType.EVENTDATE);

                builder.append("_category_").append(name);
            } else {
                for (final String categoryName : categoryNames) {
                    builder.append("_category_").append(categoryName);
                }
            }
        }

        if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            final String[] categoryNames = filters.get(FilterKey.EVENT_CATEGORY_IDS);

            if (categoryNames.length == 1) {
                final String name = RealmUtils.buildCategoryPath(eventDateDataSource.getRealm(), categoryNames[0], CategoryType.EVENT);

                builder.append("_eventcategory_").append(name);
            } else {
                for (final String categoryName : filters.get(FilterKey.EVENT_CATEGORY_IDS)) {
                    builder.append("_eventcategory_").append(categoryName);
                }
            }
        }

        if (filters.containsKey(FilterKey.EVENT_IDS)) {
            for (final String eventName : filters.get(FilterKey.EVENT_IDS)) {
                builder.append("_event_").append(eventName);
            }
        }

        if (filters.containsKey(FilterKey.DAYS)) {
            for (final String dayName : filters.get(FilterKey.DAYS)) {
                builder.append("_day_").append(dayName);
            }
        }

        if (filters.containsKey(FilterKey.LOCATION_NAMES)) {
            for (final String locationName : filters.get(FilterKey.LOCATION_NAMES)) {
                builder.append("_location_").append(locationName);
            }
        }

        if (filters.containsKey(FilterKey.EXHIBITOR_IDS)) {
            for (final String exhibitorname : filters.get(FilterKey.EXHIBITOR_IDS)) {
                builder.append("_exhibitor_").append(exhibitorname);
            }
        }

        // ALL and TODAY have no case here and add no suffix, so they share keys with each other.
        switch (mode) {
            case CURRENT:
                builder.append("_current");
                break;

            case UPCOMING:
                builder.append("_upcoming");
                break;

            case FUTURE_OR_ALL:
                builder.append("_future");
                break;

            case WHATS_ON_NOW:
                builder.append("_whatson");
                break;
        }

        return builder.toString();
    }

    /**
     * If a single day is selected, we create sections grouping the events based either on their start time (if
     * set) or specifying them as a "full time" event. Otherwise, we display the date of the event as the group.
     */
    private void setDaySections(ItemCounter counter) {
        // The single-day layout only applies when DAYS holds exactly one value; a missing key or
        // several days fall back to one section per formatted date.
        final String[] selectedDays = filters.get(FilterKey.DAYS);
        final ThrowingFunction<CachedAccount, String> sectionKeyProvider;

        if (selectedDays == null || selectedDays.length != 1) {
            sectionKeyProvider = eventDate -> DateUtils2.formatDateShort(eventDate.getDate());
        } else {
            sectionKeyProvider = eventDate -> {
                if (eventDate.isFulltime()) {
                    return AppUtils.resString2(StringIds.full_day);
                }

                // Rows that are not full-day and have no start time get an empty section key.
                if (eventDate.getStartTime() == null) return "";

                return DateUtils2.formatTimeDefaultZone(DateUtils2.truncateToMinute(eventDate.getStartTime()));
            };
        }

        // FORCE_SECTIONS makes the data source create sections even when there would be only one.
        eventDateDataSource.appendListInfo(counter, sectionKeyProvider, ListUtils.SectionMode.FORCE_SECTIONS);
    }

    /**
     * Uses the upper-cased first letter of each item's sort name as its section key.
     */
    private void setInitialSections(ItemCounter counter) {
        // Rows that are neither type get an empty key; the lambda assumes non-empty order keys,
        // since charAt(0) throws on an empty one.
        final ThrowingFunction<RealmModel, String> sectionKeyProvider = item -> {
            if (item instanceof CachedProfile) {
                return String.valueOf(((CachedProfile) item).getOrderKey().charAt(0)).toUpperCase();
            } else if (item instanceof CachedAccount) {
                return String.valueOf(((CachedAccount) item).getOrderKey().charAt(0)).toUpperCase();
            } else return "";
        };

        // Unlike the day layout, sections appear only when more than one distinct key results.
        ListUtils.fillSectionsWithMode(counter, getData(), sectionKeyProvider, ListUtils.SectionMode.SHOW_SECTIONS_IF_MORE_THAN_ONE);
    }

    /**
     * Builds a list query for event dates. Grouped by day, dates are sorted by date and start time first;
     * otherwise by order key first.
     */
    @NonNull
    private ListQueryConfig<CachedAccount> createEventDateRequest(@Nullable String searchString) {
        // Rules are applied in list order, so earlier fields dominate. With one day selected the
        // order is date, startTime, isFulltime, orderKey; ascending isFulltime puts false before
        // true, so among equal date and start, timed rows precede full-day ones.
        final List<Pair<String, Sort>> sortRules = new ArrayList<>();

        if (grouping == SortOrder.CHRONOLOGICAL_GROUP_BY_DAY) {
            final String[] selectedDays = filters.get(FilterKey.DAYS);

            sortRules.add(Pair.create("date", Sort.ASCENDING));
            sortRules.add(Pair.create("startTime", Sort.ASCENDING));

            if (selectedDays != null && selectedDays.length == 1) {
                sortRules.add(Pair.create("isFulltime", Sort.ASCENDING));
            }

            sortRules.add(Pair.create("orderKey", Sort.ASCENDING));

        } else {

            sortRules.add(Pair.create("orderKey", Sort.ASCENDING));
            sortRules.add(Pair.create("date", Sort.ASCENDING));
            sortRules.add(Pair.create("startTime", Sort.ASCENDING));

        }

        // fields and sorts are taken from the same list in the same order, so index i of each
        // describes one rule.
        final String[] fields = RxStream.of(sortRules).map(sortTransitionMap -> sortTransitionMap.first).collectList().get().toArray(new String[0]);
        final Sort[] sorts = RxStream.of(sortRules).map(sortTransitionMap -> sortTransitionMap.second).collectList().get().toArray(new Sort[0]);
        final SortSpec sortSpec = new SortSpec(fields, sorts);
        final ListQueryConfig<CachedAccount> listQueryConfig = new ListQueryConfig<>();

        listQueryConfig.searchText = searchString;
        listQueryConfig.searchFields = getSearchFields();
        // The query modifier is a lambda, so its filter state and the current time are read when
        // the query runs, not when this config is built.
        listQueryConfig.queryModifier = buildEventDateQuery();
        listQueryConfig.sortOrder = sortSpec;

        return listQueryConfig;
    }

    private ThrowingFunction<RealmQuery<CachedAccount>, RealmQuery<CachedAccount>> buildEventDateQuery() {
        return query -> {
            // With favorites only, the query is restricted to the favorite realmIds; if there are
            // none, null is returned instead of a query rather than filtering on an empty set.
            if (favoritesOnly) {
                final String[] favoriteNames = RealmUtils.findFavoriteNamesArray(eventDateDataSource.getFavoritesRealm(), UserContentType.EVENT_DATE);
                if (favoriteNames.length <= 0) return null;
                query.in("realmId", favoriteNames);
            }

            if (curationFilter != ListFilter.ALL) {
                query.equalTo("isCurated", curationFilter == ListFilter.CURATED);
            }

            final Date now = new Date();
            final Date today = DateUtils2.truncateToDay(now);
            // today is the day value compared with "date", while zeroTime is the value compared
            // with "startTime" and "endTime" in the helpers.
            final Date zeroTime = DateUtils2.resetDateToEpoch(now);

            switch (mode) {
                case CURRENT:
                    applyCurrentFilter(query, today, zeroTime);
                    break;

                case UPCOMING:
                    applyUpcomingFilter(query, today, zeroTime);
                    break;

                case WHATS_ON_NOW:
                    applyWhatsOnNowFilter(query, today, zeroTime);
                    break;

                case TODAY:
                    query.equalTo("date", DateUtils2.truncateToDay(new Date()));
                    break;
            }

            // Map-based filters are added after the time window, so they are ANDed with it.
            ListUtils.applyFilters(query, filters);

            // Hall filtering goes through stands: it collects the realmIds of stands whose hall is
            // in hallIds, then keeps rows whose location is a STAND_LINK action whose params are
            // one of those stand ids.
            if (hallIds != null && hallIds.length > 0) {
                final RealmResults<Stand> standsPager = query.getRealm().where(Stand.class).in(ListUtils.joinPath("hall", "realmId"), hallIds).findAll();
                final List<String> standNames = new ArrayList<>();

                for (final Stand stand : standsPager) {
                    standNames.add(stand.getRealmId());
                }

                query.beginGroup()
                    .equalTo(ListUtils.joinPath("location", "actionTypeName"), ActionType.STAND_LINK.name())
                    .in(ListUtils.joinPath("location", "actionParams"), standNames.toArray(new String[0]))
                .endGroup();
            }

            // In initial-letter grouping, serial rows are excluded here; loadItems adds
            // CachedProfile rows whose eventDates are serial instead.
            if (grouping == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
                query.equalTo("isSerial", Boolean.FALSE);
            }

            // Caller-supplied modifiers run last, after every built-in condition.
            applyQueryModifiers(query);

            return query;
        };
    }

    private ListQueryConfig<CachedProfile> createEventRequest(String searchString) {
        final String[] fields = new String[] { "orderKey" };
        final Sort[] directions = new Sort[] { Sort.ASCENDING };
        final SortSpec sortSpec = new SortSpec(fields, directions);
        final ListQueryConfig<CachedProfile> listQueryConfig = new ListQueryConfig<>();

        listQueryConfig.searchText = searchString;
        listQueryConfig.searchFields = EventListPage.searchableFields();
        // Only CachedProfile rows with a serial eventDate are returned, matching the rows removed
        // from the CachedAccount query in that grouping.
        listQueryConfig.queryModifier = query -> query.equalTo(RealmUtils.joinWithDots("eventDates", "isSerial"), Boolean.TRUE);
        listQueryConfig.sortOrder = sortSpec;

        return listQueryConfig;
    }

    /**
     * Handed to eventDateDataSource in init; each call filters the page's current data down to its
     * CachedAccount rows.
     */
    private DataHolder<CachedAccount> eventDateSupplier() {
        return () -> getData().stream()
            .filter(it -> it instanceof CachedAccount)
            .map(it -> (CachedAccount)it)
            .collect(Collectors.toList());
    }

    @Override
    public int getViewId(RecyclerOptions options, RealmModel realmModel) {
        // Only CachedAccount rows get options configured by the cell manager; any other row gets
        // view id 0.
        return realmModel instanceof CachedAccount ? eventDateCellManager.configureOptions(options, (CachedAccount)realmModel) : 0;
    }

    @Override
    public String getTitle() {
        if (favoritesOnly) {
            return AppUtils.resString2(StringIds.favorite_event_dates);
        }

        if (mode == DateFilter.WHATS_ON_NOW) {
            return AppUtils.resString2(StringIds.whats_on_now);
        }

        return super.getTitle();
    }

    /**
     * Sections come first, then the highlights section is inserted at index 0. Example: 12 rows
     * with 3 pinned and no sections produced give "all event dates" with 9 and then highlights
     * with 3 at the top.
     */
    @Override
    public void applyCounts(ItemCounter itemCounter) {
        switch (grouping) {
            case LEXICOGRAPHICAL_GROUP_BY_INITIAL:
                setInitialSections(itemCounter);
                break;

            case CHRONOLOGICAL_GROUP_BY_DAY:
            default:
                setDaySections(itemCounter);
                break;
        }

        if (pinnedDates != null && !pinnedDates.isEmpty()) {
            // The fallback section is added only when sectioning produced nothing, so the pinned
            // rows still have a following section covering the rest.
            if (!itemCounter.hasItems()) {
                final int itemCount = getData().size() - pinnedDates.size();

                itemCounter.addItem(AppUtils.resString2(StringIds.all_event_dates), itemCount);
            }

            final int itemCount = pinnedDates.size();

            itemCounter.insertItem(0, AppUtils.resString2(StringIds.highlights), itemCount);
        }
    }

    @Override
    protected RealmListBase<CachedAccount, EventDateRepository, EventDateRepository.Builder> getRealmList() {
        if (grouping == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
            return eventDateDataSource;
        }

        return eventDateDataSource;
    }

    @Override
    public void onItemClick(View view, RealmModel item) {
        // When the parent is a tab container with a content type, the click is tracked under the
        // parent's tracking key instead of this page's.
        final boolean isSubPage = (getParentPage() != null && getParentPage().getTracking().getAnalyticsPageContentType() != null && Objects.equals(getParentPage().getTracking().getAnalyticsPageType(), AnalyticsTracker.ScreenType.TABS.toString()));
        final String sourceKey = AnalyticsTracker.buildEventKey(isSubPage ? getParentPage().getTracking() : getTracking(), null);

        // CachedProfile and CachedAccount rows are tracked with different page kinds and content
        // types, then passed to their own cell manager; other rows are ignored.
        if (item instanceof CachedProfile) {
            final CachedProfile event = (CachedProfile) item;
            final TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.EVENT_DETAILS.toString(), null,
                    AnalyticsTracker.ContentType.EVENT.toString(), null, event.getId(), event.getName());

            AnalyticsTracker.getInstance().trackSelectContent(sourceKey, params);
            eventCellManager.onItemClick(view, event);

        } else if (item instanceof CachedAccount) {
            final CachedAccount eventDate = (CachedAccount) item;
            final TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.EVENT_DATE_DETAILS.toString(), null,
                    AnalyticsTracker.ContentType.EVENT_DATE.toString(), Collections.singletonList(eventDate.getExhibitor()), eventDate.getId(), eventDate.getName());

            AnalyticsTracker.getInstance().trackSelectContent(sourceKey, params);
            eventDateCellManager.onItemClick(view, eventDate);
        }
    }

    @Override
    public void handleAction(int id, RealmModel item, SectionedListAdapter.ReloadCallback reloadCallback) {
        // Menu actions are handled for CachedAccount rows only.
        if (item instanceof  CachedAccount) {
            eventDateCellManager.onOptionSelected(id, (CachedAccount)item, reloadCallback);
        }
    }

    @Override
    public int getLayoutRes(Class<? extends RealmModel> clazz) {
        if (CachedProfile.class.isAssignableFrom(clazz)) {
            return eventCellManager.getLayoutId();

        } else if (CachedAccount.class.isAssignableFrom(clazz)) {
            return eventDateCellManager.getLayoutId();
        }

        // Any class other than the two row types is rejected, so new row types need a layout here.
        throw new IllegalArgumentException("unsupported item class: " + clazz);
    }

    @Override
    public int getRequestCode() {
        // getRequestCode is used as an item count (getDisplayTitle shows it); in initial-letter
        // grouping it is the size of the loaded data.
        if (grouping == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
            return getData().size();
        }

        // Without an open data source, one is opened just to count and closed again;
        // eventDateDataSource is set back to null so later calls take this path again.
        if (eventDateDataSource == null) {
            init();
            final int count = eventDateDataSource.countQuery(null, getSearchFields(), buildEventDateQuery());

            close();
            eventDateDataSource = null;

            return count;
        }

        return eventDateDataSource.countQuery(null, getSearchFields(), buildEventDateQuery());
    }

    @Override
    public void loadItems(DataCallback<RealmModel> dataCallback, @Nullable String searchString) {
        final ListQueryConfig<CachedAccount> eventDateRequest = createEventDateRequest(searchString);
        // The callback runs when the async results arrive; in the initial-letter grouping the
        // dataCallback may be called both here and by the concatenated listener below.
        final RealmResults<CachedAccount> eventDatePager = eventDateDataSource.fetchAsync(results -> {
            List<RealmModel> items;

            items = new ArrayList<>(results);
            // pinnedDates must be assigned before onDataLoaded, since applyCounts reads its size
            // for the highlights section.
            pinnedDates = sortedEventDates();

            if (!pinnedDates.isEmpty()) {
                // The pinned rows are inserted at indices 0..n-1 in highlight order ahead of all
                // results, so they appear twice: once as highlights and once in their normal
                // place.
                items = new IndexedMergedList<>(Collections.emptyList());
                items.addAll(results);

                for (int i = 0; i < pinnedDates.size(); ++i) {
                    items.add(i, pinnedDates.get(i));
                }
            }

            /*
                In FUTURE_OR_ALL mode, keep only dates without a start or starting at most 15 minutes ago.
                If none match, the full list is shown.
             */
            if (mode == DateFilter.FUTURE_OR_ALL) {
                // Cutoff is 15 minutes before now. Example: starts 20 minutes ago are dropped, 10
                // minutes ago or with no start are kept. When nothing is kept, items is left as
                // built above, so the full list shows.
                final Date cutoff = DateUtils2.addMinutes(new Date(), -15);

                List<CachedAccount> futureEvents = RxStream.of(results)
                    .filter(eventDate -> eventDate.getStartDateTime() == null || eventDate.getStartDateTime().getTime() >= cutoff.getTime())
                    .collectList()
                    .get();

                if (!futureEvents.isEmpty()) {
                    items = new ArrayList<>(futureEvents);
                    // Pinned rows are put back at the front because the filtered list replaces
                    // items.
                    items.addAll(0, pinnedDates);
                }
            }

            if (dataCallback != null) {
                dataCallback.onDataLoaded(items);
            }

            // Scrolling runs after delivery so the position is computed on the data just handed
            // over.
            scrollToToday();
        }, eventDateRequest);

        if (grouping == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL) {
            final List<RealmResults<?>> pagers = new ArrayList<>();
            pagers.add(eventDatePager);

            final ListQueryConfig<CachedProfile> eventRequest = createEventRequest(searchString);
            pagers.add(eventDataSource.buildQuery(eventRequest.searchText, eventRequest.searchFields, eventRequest.queryModifier)
                .sort("orderKey").findAllAsync());

            // CachedAccount and CachedProfile results are merged into one list ordered by each
            // row's order key.
            final ConcatenatedResults listPager = new ConcatenatedResults((List) pagers, (o1, o2) -> getSortKey(o1).compareTo(getSortKey(o2)));

            listPager.setListener(items -> {
                if (dataCallback != null) {
                    dataCallback.onDataLoaded((List) items);
                }
            });
        }
    }

    /**
     * Fields searched for CachedAccount rows; three optional paths are added only when the app
     * config enables them, so the set is rebuilt on every call.
     */
    public static Set<String> getSearchFields() {
        final Set<String> fieldNames = new HashSet<>();
        fieldNames.add("lowerCaseSearchString");
        fieldNames.add("name");
        fieldNames.add("company");
        fieldNames.add(ListUtils.joinPath("location", "name"));
        fieldNames.add(ListUtils.joinPath("event", "name"));
        fieldNames.add(ListUtils.joinPath("tags", "realmId"));

        if (AppHolder.getService().getConfig().isEventLocationSearchEnabled()) {
            fieldNames.add(ListUtils.joinPath("event", "location", "name"));
        }

        if (AppHolder.getService().getConfig().isPersonSearchEnabled()) {
            fieldNames.add(ListUtils.joinPath("personBindings", "person", "displayName"));
        }

        if (AppHolder.getService().getConfig().isInfoTextSearchEnabled()) {
            fieldNames.add("infoText");
        }

        return fieldNames;
    }

    /**
     * Order key used to merge the two result types; rows of any other type return null.
     */
    private String getSortKey(RealmModel item) {
        if (item instanceof CachedProfile) {
            return ((CachedProfile) item).getOrderKey();
        } else if (item instanceof CachedAccount) {
            return ((CachedAccount) item).getOrderKey();
        } else {
            return null;
        }
    }

    /**
     * Label precedence: favorites give none; WHATS_ON_NOW with a category filter gives the
     * category ids; other time modes give none; then category plus day, category, event category,
     * day and location in that order.
     */
    private String getTrackingLabel() {
        if (favoritesOnly) {
            return null;
        }

        if (mode == DateFilter.WHATS_ON_NOW && (filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS))) {
            // CATEGORY_IDS wins over EVENT_CATEGORY_IDS when both are present.
            return AppUtils.joinStrings("_", filters.containsKey(FilterKey.CATEGORY_IDS) ? filters.get(FilterKey.CATEGORY_IDS) : filters.get(FilterKey.EVENT_CATEGORY_IDS));
        }

        if (mode == DateFilter.WHATS_ON_NOW || mode == DateFilter.TODAY || mode == DateFilter.CURRENT || mode == DateFilter.UPCOMING || mode == DateFilter.FUTURE_OR_ALL) {
            return null;
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            if (filters.containsKey(FilterKey.DAYS)) {
                return AppUtils.joinStrings("_", filters.containsKey(FilterKey.CATEGORY_IDS) ? filters.get(FilterKey.CATEGORY_IDS) : filters.get(FilterKey.EVENT_CATEGORY_IDS)) + "_day_" + AppUtils.joinStrings("_", filters.get(FilterKey.DAYS));
            }
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
            return AppUtils.joinStrings("_", filters.get(FilterKey.CATEGORY_IDS));
        }

        if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            return AppUtils.joinStrings("_", filters.get(FilterKey.EVENT_CATEGORY_IDS));
        }

        if (filters.containsKey(FilterKey.DAYS)) {
            return AppUtils.joinStrings("_", filters.get(FilterKey.DAYS));
        }

        if (filters.containsKey(FilterKey.LOCATION_NAMES)) {
            return AppUtils.joinStrings("_", filters.get(FilterKey.LOCATION_NAMES));
        }

        return null;
    }

    private String getTrackingCategory() {
        return AnalyticsTracker.ContentType.EVENT_DATE.toString();
    }

    /**
     * Screen name checks run in the same precedence as getTrackingLabel, ending with the plain
     * list kind when no rule matches.
     */
    private String getTrackingScreenName() {
        if (favoritesOnly) {
            return AnalyticsTracker.PageKind.FAVORITE_EVENT_DATE_LIST.toString();
        }

        if (mode == DateFilter.WHATS_ON_NOW && (filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS))) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_CATEGORY_WHATS_ON_NOW.toString();
        }

        if (mode == DateFilter.WHATS_ON_NOW) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_WHATS_ON_NOW.toString();
        }

        if (mode == DateFilter.TODAY) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_TODAY.toString();
        }

        if (mode == DateFilter.CURRENT) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_CURRENT.toString();
        }

        if (mode == DateFilter.UPCOMING) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_UPCOMING.toString();
        }

        if (mode == DateFilter.FUTURE_OR_ALL) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_FUTURE.toString();
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            if (filters.containsKey(FilterKey.DAYS)) {
                return AnalyticsTracker.PageKind.EVENT_DATE_LIST_CATEGORY_DAY.toString();
            }
        }

        if (filters.containsKey(FilterKey.CATEGORY_IDS)) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_CATEGORY.toString();
        }

        if (filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_CATEGORY.toString();
        }

        if (filters.containsKey(FilterKey.DAYS)) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_DAY.toString();
        }

        if (filters.containsKey(FilterKey.LOCATION_NAMES)) {
            return AnalyticsTracker.PageKind.EVENT_DATE_LIST_LOCATION.toString();
        }

        return AnalyticsTracker.PageKind.EVENT_DATE_LIST.toString();
    }

    private String getTrackingActionType() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(getTrackingScreenName(), getTrackingActionType(), getTrackingCategory(), null, null, getTrackingLabel());
    }

    @Override
    public Bounds getErrorState() {
        // Sash-style cells get an error-state inset of 16 dp in three slots and 8 dp in the
        // second; every other style uses the base class value.
        if (cellStyle instanceof EventDateCellManager.CellLayout.SashLayout) {
            final int h = AppUtils.dpToPx(16.0F);
            final int v = AppUtils.dpToPx(8.0F);

            return Bounds.of(h, v, h, AppUtils.dpToPx(16.0F));
        }

        return super.getErrorState();
    }

    @Override
    public void init() {
        // Only eventDateDataSource gets the supplier of current rows; eventDataSource is created
        // without one.
        eventDataSource = new RealmListBase<>(null, CachedProfile.class, EventRepository.builder());
        eventDateDataSource = new RealmListBase<>(eventDateSupplier(), CachedAccount.class, EventDateRepository.builder());
        eventCellManager = new EventCellManager(pageManager);
        // The cell manager is told whether the initial-letter grouping is active and which cell
        // style to use, so grouping and cellStyle must be set before init.
        eventDateCellManager = new EventDateCellManager(pageManager, eventDateDataSource.getComponent(), grouping == SortOrder.LEXICOGRAPHICAL_GROUP_BY_INITIAL, cellStyle);
    }

    @Override
    public void close() {
        // Closes both sources opened by init; both must have been created by init first.
        eventDataSource.close();
        eventDateDataSource.close();
    }

    @Override
    public String getDisplayTitle() {
        if (!favoritesOnly) {
            return super.getDisplayTitle();
        }

        // Only the favorites title shows a count, taken from getRequestCode. Example: 5 favorites
        // give "Title (5)"; with 0 the plain title is returned.
        final long n = getRequestCode();
        return n > 0 ? super.getDisplayTitle() + " (" + n + ")" : super.getDisplayTitle();
    }

    public boolean showsTabBarBanner() {
        // The tab bar banner is shown only for non-favorite pages whose parent is top level.
        return !favoritesOnly && NavigationUtils.isTopLevel(getParentPage());
    }

    @Override
    public void bindView(View view, RealmModel item) {
        if (item instanceof CachedProfile) {
            eventCellManager.bind(view, (CachedProfile) item);
        } else if (item instanceof CachedAccount) {
            eventDateCellManager.bind(view, (CachedAccount) item);
        }
    }

    @Override
    @Nullable
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends RealmModel> clazz) {
        // Mirrors getLayoutRes: each row type maps to its cell manager's action options, and any
        // other class throws.
        if (CachedProfile.class.isAssignableFrom(clazz)) {
            return eventCellManager.getActionOptions();

        } else if (CachedAccount.class.isAssignableFrom(clazz)) {
            return eventDateCellManager.getActionOptions();

        } else {
            throw new IllegalArgumentException("unsupported item class: " + clazz);
        }
    }

    @Override
    public int getEmptyViewResId() {
        if (favoritesOnly) {
            return ResourceIds.favorite_event_dates_empty;
        } else {
            return super.getEmptyViewResId();
        }
    }

    @Override
    public BannerPlace getSplashSponsor() {
        // Each sponsor key is built from buildCacheKey on first use and kept, so filter changes
        // made later do not change it.
        if (splashSponsorKey == null) {
            splashSponsorKey = buildCacheKey() + "_SponsorSplashscreen";
        }

        return super.getSplashSponsor();
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        if (sandwichSponsorKey == null) {
            sandwichSponsorKey = buildCacheKey() + "_SponsorSandwichBanner";
        }

        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        if (tabBarSponsorKey == null) {
            tabBarSponsorKey = buildCacheKey() + "_SponsorTabBar";
        }

        return super.getTabBarSponsor();
    }

    /**
     * Setters are package-private, except setCellStyle; they store references without copying, so
     * changes to passed arrays or maps affect later queries.
     */
    void setMode(DateFilter mode) {
        this.mode = mode;
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    void setQueryModifiers(Consumer<RealmQuery<?>>[] queryModifiers) {
        this.queryModifiers = queryModifiers;
    }

    void setHallIds(String[] hallIds) {
        this.hallIds = hallIds;
    }

    void setCurationFilter(ListFilter filter) {
        this.curationFilter = filter;
    }

    void setFilters(Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    void setGrouping(SortOrder grouping) {
        this.grouping = grouping;
    }

    public void setCellStyle(EventDateCellManager.CellLayout cellStyle) {
        this.cellStyle = cellStyle;
    }
}
