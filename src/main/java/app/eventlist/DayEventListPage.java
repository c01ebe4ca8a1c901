/*
 * Lists the distinct calendar days on which cached events take place, optionally limited to a set
 * of categories. The builder sets the categories after construction. loadItems then queries
 * CachedProfile rows asynchronously, collects each event's start, end and in-between days into a
 * sorted list, and passes it to the callback. Each row shows one formatted date, and tapping it
 * opens the regular event list filtered to that day and the same categories. Sponsor banner keys
 * are built from the categories on first request.
 */
package app.eventlist;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import banner.BannerPlace;
import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.list3.ItemCounter;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.realm.list.RealmListBase;
import dates.DateRanges;
import app.event4.CachedProfile;
import app.listing2.ListUtils;
import app.pages.PageManager2;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.DateUtils2;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.Realm;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class DayEventListPage extends BaseItemList<Date> {

    private String[] categories;

    @Inject
    DayEventListPage(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    /**
     * Builds the prefix for sponsor banner keys. Null or empty categories give just
     * "day_list_events". A single category is replaced by its category path from Realm. Several
     * are appended in order, e.g. ["a","b"] gives "day_list_events_category_a_category_b".
     */
    private String buildKeyPrefix() {
        final StringBuilder kp = new StringBuilder("day_list_events");
        if (categories != null) {
            if (categories.length == 1) {
                final String key = RealmUtils.buildCategoryPath(getCurrentActivity().getRealm(), categories[0], CategoryType.EVENT);
                kp.append("_category_")
                        .append(key);
            } else {
                for (String category : categories) {
                    kp.append("_category_")
                            .append(category);
                }
            }
        }
        return kp.toString();
    }

    private String trackingCategory() {
       return AnalyticsTracker.ContentType.EVENT_DAY.toString();
    }

    private String trackingAction() {
        // A null array and an empty array both count as unfiltered.
        if (categories == null || categories.length == 0)
            return AnalyticsTracker.PageKind.EVENT_DAY_LIST.toString();
        else
            return AnalyticsTracker.PageKind.EVENT_DAY_LIST_BY_CATEGORIES.toString();
    }

    private String trackingScreen() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    @Override
    protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>> getRealmList() {
        return null;
    }

    @Override
    public void init() { }

    @Override
    @NonNull
    public TrackingParams getTracking() {
        return new TrackingParams(trackingAction(), trackingScreen(), trackingCategory(), null, null, null);
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        // The key is computed once and then cached, so it uses the categories set before the first
        // sponsor request; a later setCategories call does not change it.
        if (tabBarSponsorKey == null)
            tabBarSponsorKey = buildKeyPrefix() + "_SponsorTabBar";
        return super.getTabBarSponsor();
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        if (sandwichSponsorKey == null)
            sandwichSponsorKey = buildKeyPrefix() + "_SponsorSandwichBanner";
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        if (splashSponsorKey == null)
            splashSponsorKey = buildKeyPrefix() + "_SponsorSplashscreen";
        return super.getSplashSponsor();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void close() { }

    @Override
    public int getLayoutRes(Class<? extends Date> cls) {
        return MainResourceIds.dayListCell;
    }

    @Override
    public void bindView(View view, Date item) {
        TextView tvHeader = (TextView) view.findViewById(ResourceIdsPrimary.dayHeaderText);
        tvHeader.setText(DateUtils2.formatDate(item, false));
    }

    @Override
    public void onItemClick(View view, Date item) { // open event list with only items of this day
        // Passes this day as the only date filter and carries the current categories over, so the
        // opened list shows that day's events within the same categories.
        pageManager.eventList().dates(item).title(DateUtils2.formatDateDefault(item)).categories(categories).build().open();
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // The count is the number of distinct days loaded, not the number of events.
        itemCounter.baseCount = getData().size();
    }

    void setCategories(String[] categories) {
        this.categories = categories;
    }

    @Override
    public void loadItems(BaseItemList.DataCallback<Date> callback, @Nullable String searchFilter) {
        final RealmQuery<CachedProfile> query = getCurrentActivity().getRealm().where(CachedProfile.class);
        // Without categories the query matches every CachedProfile.
        if (categories != null && categories.length > 0) {
            query.in(ListUtils.getSimpleFieldPath(FilterKey.CATEGORY_IDS), categories);
        }

        RealmUtils.observeList(query.findAllAsync(), data -> {
            // The HashSet merges days shared by several events. Equality is by exact Date value,
            // so the same day with different times stays as separate entries.
            final Set<Date> events = new HashSet<>();
            for (CachedProfile cp: data) {
                // Start and end are added even when the other one is missing; any null that this
                // lets in is removed after the loop.
                events.add(cp.getStartDate());
                events.add(cp.getEndDate());
                if (cp.getStartDate() != null && cp.getEndDate() != null)
                    events.addAll(DateRanges.daysBetween(cp.getStartDate(), cp.getEndDate()));
            }
            events.remove(null);

            final List<Date> list = new LinkedList<>(events);
            // Sorting after deduplication gives ascending chronological order, since Date compares
            // by time.
            Collections.sort(list);
            // The callback may be null; the list is then computed but not delivered.
            if (callback != null)
                callback.onDataLoaded(list);
        });
    }
}
