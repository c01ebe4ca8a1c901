/*
 * Builds the event-date list page. On top of the shared filters and curation, it keeps a scope, a
 * sort, a header flag, search text, ids, query consumers and a cell layout. build copies each of
 * these onto the page through its setter. The constructor sets the defaults and reset restores
 * them.
 */
package app.catalog4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.res.StringIds;
import app.listing2.SortOrder;

import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import io.realm.RealmQuery;
import io.realm.RealmModel;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class EventListBuilder extends BaseListBuilder<EventListBuilder, EventDateListPage, RealmModel> {

    private EventDateListPage.DateFilter scope;
    private SortOrder sort;
    private boolean headerEnabled;
    @Nullable
    private String searchText;
    private String[] ids;
    private Consumer<RealmQuery<?>>[] consumers;
    private EventDateCellManager.CellLayout cellManager;

    @Inject
    EventListBuilder(Provider<EventDateListPage> p) {
        super(p);
        // The base constructor sets only its own private defaults, so this class must also call
        // its own initDefaults.
        initDefaults();
    }

    private void initDefaults() {
        this.cellManager = EventDateCellManager.CellLayout.DefaultLayout.INSTANCE;
        this.scope = EventDateListPage.DateFilter.ALL;
        this.sort = SortOrder.CHRONOLOGICAL_GROUP_BY_DAY;
        this.headerEnabled = false;
        this.searchText = null;
        this.ids = null;
        this.consumers = null;
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.event_dates_title);
    }

    public EventListBuilder enableHeader() {
        this.headerEnabled = true;
        return this;
    }

    public EventListBuilder withScope(EventDateListPage.DateFilter filter) {
        this.scope = filter;
        return this;
    }

    public EventListBuilder withSort(SortOrder order) {
        this.sort = order;
        return this;
    }

    public EventListBuilder withSearchText(@Nullable String searchText) {
        this.searchText = searchText;
        return this;
    }

    @NotNull
    public EventListBuilder reset() {
        this.initDefaults();
        return super.reset();
    }

    @SuppressWarnings("unchecked")
    public EventListBuilder withConsumers(Consumer<RealmQuery<?>> ... consumers) {
        // Only a non-empty array replaces the stored consumers; empty or all-null input keeps the
        // previous ones, whereas withIds overwrites on every call.
        consumers = AppUtils.removeNullsArray(Consumer.class, consumers);
        if(consumers!=null && consumers.length > 0) {
            this.consumers = consumers;
        }
        return this;
    }

    public EventListBuilder withIds(String ...ids) {
        // Each call overwrites the stored ids with the null-stripped array.
        this.ids = AppUtils.removeNullsArray(String.class, ids);
        return this;
    }

    public EventListBuilder withCellManager(EventDateCellManager.CellLayout cellManager) {
        this.cellManager = cellManager;
        return this;
    }


    @Override
    @NonNull
    public EventDateListPage build() {
        EventDateListPage list= super.build();
        list.setMode(this.scope);
        list.setGrouping(this.sort);
        list.setFilters(filters);
        // The header flag goes to setFavoritesOnly and the ids go to setHallIds.
        list.setFavoritesOnly(this.headerEnabled);
        list.setInitialFilter(this.searchText);
        list.setHallIds(this.ids);
        list.setQueryModifiers(this.consumers);
        list.setCellStyle(cellManager);
        // Curation falls back to CURATED when none was set, as in the other builders.
        list.setCurationFilter(curation!=null?curation:ListFilter.CURATED);
        return list;
    }
}
