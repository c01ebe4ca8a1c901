/*
 * Lists the calendar entries the user scheduled, showing exhibitors and event dates in one list.
 * loadItems reads schedule entries with a positive calendarLookupKey from the user realm and
 * splits their title texts into exhibitor ids and event-date ids. createResults then queries the
 * matching records asynchronously from the default realm, keeping only the kinds the filter
 * allows. bindView, onItemClick and getLayoutRes send each item, by its class, to the exhibitor or
 * event-date cell manager, and applyCounts groups the items into one section per kind. init must
 * run before these because it builds the repositories and cell managers they use, and setFilter
 * must run before loading or tracking because both read the filter.
 */
package calendar2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.UserContentType;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.event4.CachedAccount;
import app.event4.EventDateRepository;
import app.exhibitor2.ExhibitorRealm;
import app.exhibitor2.ExhibitorRepository;
import app.list3.ItemCounter;
import app.listing2.ConcatenatedResults;
import app.listing2.ListUtils;
import app.pages.PageManager2;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.StringIds;
import app.sponsor2.SponsorBannerProvider;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CalendarListPage extends BaseItemList<RealmObject> {
    /**
     * Chooses which kinds of scheduled item the page shows; ALL keeps both, with exhibitor results
     * passed first.
     */
    public enum FilterType {
        ALL,
        EXHIBITOR,
        EVENT_DATE
    }

    /**
     * Both repositories are created in init and released together in close.
     */
    private ExhibitorRepository exhibitorsLoader;
    private EventDateRepository eventDatesLoader;
    private ExhibitorCellManager exhibitorCells;
    private EventDateCellManager eventDateCells;
    /**
     * Stays null until the builder calls setFilter.
     */
    private FilterType filter;

    @Inject
    CalendarListPage(PageManager2 pageManager, SponsorBannerProvider sponsors) {
        super(pageManager, sponsors);
    }

    /**
     * An empty id list skips its query and leaves that result null, and the null is still handed
     * on. Each query sorts by orderKey and uses findAllAsync, so records arrive later through the
     * listener set in loadItems. With filter EXHIBITOR, the event-date ids are still queried but
     * their results are dropped.
     */
    @NonNull
    private ConcatenatedResults createResults(Realm realm, List<String> exhibitorIds, List<String> eventDateIds) {
        RealmResults<ExhibitorRealm> exhibitorResults = null;
        if (!exhibitorIds.isEmpty()) {
            exhibitorResults = realm.where(ExhibitorRealm.class)
                    .in("realmId", exhibitorIds.toArray(new String[exhibitorIds.size()]))
                    .sort("orderKey")
                    .findAllAsync();
        }
        RealmResults<CachedAccount> eventDateResults = null;
        if (!eventDateIds.isEmpty()) {
            eventDateResults = realm.where(CachedAccount.class)
                    .in("realmId", eventDateIds.toArray(new String[eventDateIds.size()]))
                    .sort("orderKey")
                    .findAllAsync();
        }

        // Switching on a null filter throws a NullPointerException, so setFilter must run before
        // loading.
        switch (filter) {
            case EXHIBITOR:
                return new ConcatenatedResults(exhibitorResults);
            case EVENT_DATE:
                return new ConcatenatedResults(eventDateResults);
            default:
                return new ConcatenatedResults(exhibitorResults, eventDateResults);
        }
    }

    /**
     * These three helpers only turn tracker enum constants into the strings that getTracking
     * passes on.
     */
    private String calendarEntryTrackingName() {
        return AnalyticsTracker.ContentType.CALENDAR_ENTRY.toString();
    }

    private String calendarEntryListTrackingName() {
        return AnalyticsTracker.PageKind.CALENDAR_ENTRY_LIST.toString();
    }

    private String listTrackingName() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    protected RealmListBase<? extends RealmObject,? extends Repository, ? extends RepositoryBuilder<?, ?,Realm>> getRealmList() {
        return null;
    }

    @Override
    public int getRequestCode() {
        return getData().size();
    }

    @Override
    public void bindView(View view, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            exhibitorCells.bind(view, (ExhibitorRealm) item);
            return;
        }

        if (item instanceof CachedAccount) {
            eventDateCells.bind(view, (CachedAccount) item);
            return;
        }

        throw new IllegalArgumentException("unsupported item class: " + item.getClass());
    }

    @Override
    public void onItemClick(View view, RealmObject item) {
        if (item instanceof ExhibitorRealm) {
            exhibitorCells.onItemClick(view, (ExhibitorRealm) item);
            return;
        }

        if (item instanceof CachedAccount) {
            eventDateCells.onItemClick(view, (CachedAccount) item);
            return;
        }

    }
    void setFilter(FilterType filter) {
        this.filter = filter;
    }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams(calendarEntryListTrackingName(), listTrackingName(), calendarEntryTrackingName(), null, filter.toString().toLowerCase(), null);
    }

    @Override
    public void close() {
        exhibitorsLoader.close();
        eventDatesLoader.close();
    }

    @Override
    public String getDisplayTitle() {
        long count = getRequestCode();
        return count > 0 ? super.getDisplayTitle() + " (" + count + ")" : super.getDisplayTitle();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void init() {
        exhibitorsLoader = ExhibitorRepository.builder()
                .withRealm(AppHolder.getService().getDefaultRealm())
                .withRealmDefault(AppHolder.getService().getUserRealm())
                .build();

        eventDatesLoader = EventDateRepository.builder()
                .withRealm(AppHolder.getService().getDefaultRealm())
                .withRealmDefault(AppHolder.getService().getUserRealm())
                .build();

        exhibitorCells = new ExhibitorCellManager(pageManager, exhibitorsLoader);
        eventDateCells = new EventDateCellManager(pageManager, eventDatesLoader);
    }

    @Override
    public int getLayoutRes(Class<? extends RealmObject> itemClass) {
        if (ExhibitorRealm.class.isAssignableFrom(itemClass)) return exhibitorCells.getLayoutId();
        if (CachedAccount.class.isAssignableFrom(itemClass)) return eventDateCells.getLayoutId();

        throw new IllegalArgumentException("unsupported item class: " + itemClass);
    }

    @Override
    public void applyCounts(ItemCounter counter) {
        ListUtils.fillSectionsWithMode(counter, getData(), item -> {
            if (item instanceof ExhibitorRealm) return AppUtils.resString2(StringIds.section_exhibitors);
            if (item instanceof CachedAccount) return AppUtils.resString2(StringIds.section_event_dates);

            return "";
        }, ListUtils.SectionMode.FORCE_SECTIONS);
    }

    @Override
    public void loadItems(DataCallback<RealmObject> callback , @Nullable String searchText) {
        Realm realm = AppHolder.getService().getDefaultRealm();
        RealmResults<ScheduleEntry> schedules = AppHolder.getService().getUserRealm().where(ScheduleEntry.class).greaterThan("calendarLookupKey", 0).findAll();
        List<String> exhibitorIds = new ArrayList<>();
        List<String> eventDateIds = new ArrayList<>();

        for (ScheduleEntry schedule : schedules) {
            if (UserContentType.EXHIBITOR == schedule.getTypeEnum()) {
                exhibitorIds.add(schedule.getTitleText());
            } else if (UserContentType.EVENT_DATE == schedule.getTypeEnum()) {
                eventDateIds.add(schedule.getTitleText());
            }
        }

        createResults(realm, exhibitorIds, eventDateIds)
                .setListener(results -> {
                    if (callback != null) callback.onDataLoaded(results);
                });
    }
}
