/*
 * Shows the distinct days on which matching event records fall, one title row per day, and opens
 * an event listing for the day the user taps. The builder hands in the filter map and the
 * curation. loadItems turns them into a Realm query over CachedAccount, and the same two fields
 * decide the sponsor banner keys, the tracking screen name and the page opened on click. Both
 * setters must run before loading, sponsor lookups or clicks, because those methods read the
 * fields directly.
 */
package app.catalog4;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.event4.CachedAccount;
import app.listing2.ListUtils;
import app.listing2.SortOrder;
import app.list3.ItemCounter;
import app.pages.PageManager2;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.sponsor2.SponsorBannerProvider;

import banner.BannerPlace;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.DateUtils2;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.Realm;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.data.RepositoryBuilder;
import app.data.Repository;

import app.rx.RxStream;

public class DayList extends BaseItemList<Date> {

    /**
     * Set by the builder; every entry becomes a Realm in-condition, and the category entries also
     * shape the cache key and the screen name.
     */
    private Map<FilterKey, String[]> filters;

    private ListFilter curation;

    @Inject
    DayList(PageManager2 pm, SponsorBannerProvider p) {
        super(pm, p);
    }

    @Override
    protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>> getRealmList() {
        return null;
    }

    /**
     * Builds the base of the sponsor banner keys from the curation and the category filter.
     * CATEGORY_IDS wins over EVENT_CATEGORY_IDS; a single id is expanded to its event category
     * path, while several ids are appended one by one. E.g. NON_CURATED with ids {"a","b"} gives
     * "day_list_eventdates_noncurated__category_a_category_b", and CURATED adds no curation
     * marker.
     */
    private String buildCacheKey() {
        StringBuilder key = new StringBuilder("day_list_eventdates");
        if(curation == ListFilter.ALL) {
            key.append("_allcurations_");
        } else if(curation == ListFilter.NON_CURATED) {
            key.append("_noncurated_");
        }
        String[] catIds = filters.containsKey(FilterKey.CATEGORY_IDS)?filters.get(FilterKey.CATEGORY_IDS):filters.get(FilterKey.EVENT_CATEGORY_IDS);
        if(catIds!=null) {
            if (catIds.length==1) {
                String path = RealmUtils.buildCategoryPath(getCurrentActivity().getRealm(), catIds[0], CategoryType.EVENT);
                key.append("_").append("category").append("_").append(path);
            } else {
                for(String catId : catIds) {
                    key.append("_").append("category").append("_").append(catId);
                }
            }
        }

        return key.toString();
    }

    private String getEventType() {
        return AnalyticsTracker.ContentType.EVENT_DATE_DAY.toString();
    }

    private String getScreenName() {
        // Either category key switches tracking to the by-categories page kind.
        if(filters.containsKey(FilterKey.CATEGORY_IDS) || filters.containsKey(FilterKey.EVENT_CATEGORY_IDS)) {
            return AnalyticsTracker.PageKind.EVENT_DATE_DAY_LIST_BY_CATEGORIES.toString();
        }
        return AnalyticsTracker.PageKind.EVENT_DATE_DAY_LIST.toString();
    }

    private String getListType() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        // Each sponsor key is built on first request and kept in the inherited field, so filter
        // changes made later do not alter it.
        if(tabBarSponsorKey == null)
            tabBarSponsorKey = buildCacheKey() + "_SponsorTabBar";
        return super.getTabBarSponsor();
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        if(sandwichSponsorKey == null)
            sandwichSponsorKey = buildCacheKey() + "_SponsorSandwichBanner";
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        if(splashSponsorKey == null)
            splashSponsorKey = buildCacheKey() + "_SponsorSplashscreen";
        return super.getSplashSponsor();
    }

    @Override
    public int getLayoutRes(Class<? extends Date> type) {
        return MainResourceIds.list_item_title;
    }

    @Override
    public void bindView(View v, Date eventDate) {
        TextView textDay = v.findViewById(ResourceIdsPrimary.text_title);
        textDay.setText(DateUtils2.formatDate(eventDate, false));
    }

    @Override
    public void applyCounts(ItemCounter counter) {
        // The base count is the number of loaded days.
        counter.baseCount = getData().size();
    }

    @Override
    public void onItemClick(View v, Date date) {
        // The events list gets the map's category ids; the event-date list a shallow copy of the
        // map, so it cannot add or remove keys here. The arrays are still shared.
        if(AppHolder.getService().getConfig().isDayEventListEnabled()) {
            pageManager.eventList().categories(filters.containsKey(FilterKey.CATEGORY_IDS) ? filters.get(FilterKey.CATEGORY_IDS) : filters.get(FilterKey.EVENT_CATEGORY_IDS)).dates(date).build().open();
        } else {
            EventListBuilder listBuilder =  pageManager.eventDateList().withFilters(new HashMap<>(filters)).withDates(date).withSort(SortOrder.CHRONOLOGICAL_GROUP_BY_DAY).withTitle(DateUtils2.formatDateDefault(date)).
                    withCuration(curation);
            listBuilder.build().open();
        }
    }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams(getScreenName(), getListType(), getEventType(), null, null, null);
    }

    void setFilters(Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    @Override
    public void loadItems(DataCallback<Date> data, @Nullable String query) {

        RealmQuery<CachedAccount> eventQuery = getCurrentActivity().getRealm()
                .where(CachedAccount.class);
        // Curation must be non-null here; the builder always sets one and uses CURATED as its
        // default.
        switch (curation) {
            default:
            case ALL:
                break;
            case CURATED:
                eventQuery.equalTo("isCurated", Boolean.TRUE);
                break;
            case NON_CURATED:
                eventQuery.equalTo("isCurated", Boolean.FALSE);
        }
        // Every filter key adds an in-condition on the field that ListUtils maps it to. Realm
        // joins the conditions inside the group with AND, so a record must match one value from
        // each array.
        if(!filters.isEmpty()) {
            eventQuery.beginGroup();
            for (FilterKey key : filters.keySet()) {
                eventQuery.in(ListUtils.getFilterField(key), filters.get(key));
            }
            eventQuery.endGroup();
        }

        // Distinct on date keeps one record per date. The dates are then sorted ascending before
        // they reach the callback, which may be null.
        RealmUtils.observeList(eventQuery.distinct("date").findAllAsync(), list -> {
            List<Date> dates = RxStream.ofList(list).map(CachedAccount::getDate).toList().blockingGet();
            Collections.sort(dates);

            if(data !=null)
                data.onDataLoaded(dates);
        });
    }

    void setCuration(ListFilter curation) {
        this.curation = curation;
    }

}
