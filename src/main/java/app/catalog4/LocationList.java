/*
 * Lists the distinct location names of matching event records, sorted for the user's locale and
 * counted in letter sections, and opens the event-date list for a tapped location. The builder
 * sets the curation and filters first. loadItems builds a Realm query over CachedAccount from them
 * and from an optional search text, and each result set is reduced to sorted names before it
 * reaches the callback.
 */
package app.catalog4;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.RealmUtils;
import app.event4.CachedAccount;
import app.listing2.ListUtils;
import app.list3.ItemCounter;
import app.pages.PageManager2;
import app.realm.list.RealmListBase;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.Realm;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import app.data.RepositoryBuilder;
import app.data.Repository;

import app.rx.RxStream;

import app.text.StringHelper;

public class LocationList extends BaseItemList<String> {

    private ListFilter curation;
    private Map<FilterKey, String[]> filters;

    @Inject
    LocationList(PageManager2 pm, SponsorBannerProvider p) {
        super(pm, p);
    }

    @Override
    protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>> getRealmList() {
        return null;
    }

    private String getEventType() {
        return AnalyticsTracker.ContentType.EVENT_DATE_LOCATION.toString();
    }

    private String getScreenName() {
        return AnalyticsTracker.PageKind.EVENT_DATE_LOCATION_LIST.toString();
    }

    private String getListType() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    public void init() {
    }

    /**
     * Events without a location are dropped. distinct compares names exactly, so "Hall" and "hall"
     * stay as separate entries, while the PRIMARY collator orders names without regard to case or
     * accents.
     */
    private List<String> sortByLocationName(List<CachedAccount> events) {
        List<String> locationNames = RxStream.ofList(events)
                .filter(event -> event.getLocation()!=null)
                .map(event -> event.getLocation().getName())
                .distinct()
                .toList().blockingGet();
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(locationNames, collator);
        return locationNames; // sorted location names
    }

    @Override
    public void close() {
    }

    @Override
    public int getLayoutRes(Class<? extends String> type) {
        return MainResourceIds.list_item_title;
    }

    @Override
    public void bindView(View v, String locationName) {
        TextView textDay = v.findViewById(ResourceIdsPrimary.text_title);
        textDay.setText(locationName);
    }

    @Override
    public void applyCounts(ItemCounter counter) {
        // Each name is counted under the upper-cased first character of its normalized form, so
        // the sections follow the leading letters.
        ListUtils.fillSections(counter, getData(), locationName -> String.valueOf(StringHelper.normalize(locationName).charAt(0)).toUpperCase());
    }

    @Override
    public void onItemClick(View v, String locationName) {
        // Only the tapped name is passed on, as both filter and title; this list's own filters and
        // curation are not carried over.
        pageManager.eventDateList()
                .withLocationNames(locationName)
                .withTitle(locationName)
                .build()
                .open();
    }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams(getScreenName(), getListType(), getEventType(), null, null, null);
    }

    void setCuration(ListFilter curation) {
        this.curation = curation;
    }

    void setFilters(Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    @Override
    public void loadItems(DataCallback<String> data, @Nullable String query) {
        // A non-empty query becomes a wildcard pattern, e.g. "Hall" gives "*hall*", which is
        // matched case-insensitively anywhere in the location name.
        String locationFilter = StringHelper.isEmpty(query)?null:"*"+query.toLowerCase()+"*";
        RealmQuery<CachedAccount> eventQuery = getCurrentActivity().getRealm()
                .where(CachedAccount.class);

        // ALL skips the condition. CURATED requires isCurated true, and any other value, such as
        // NON_CURATED, requires false.
        if(curation!=ListFilter.ALL) {
            eventQuery.equalTo("isCurated", curation==ListFilter.CURATED);
        }

        if (locationFilter != null) {
            eventQuery.like(RealmUtils.joinWithDots("location", "name"), locationFilter, Case.INSENSITIVE);
        }
        // ListUtils applies the filter map after the curation and search conditions.
        ListUtils.applyFilters(eventQuery, filters);

        RealmUtils.observeList(eventQuery.findAllAsync(), list -> {
            List<String> locationSites = sortByLocationName(list);
            if (data != null)
                data.onDataLoaded(locationSites);
        });
    }
}
