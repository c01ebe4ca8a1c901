/*
 * Lists the distinct string values of one exhibitor field, such as city, post code, zip area,
 * region or country, so the user can pick one and open the exhibitors that have it. loadItems
 * builds a Realm query on ExhibitorRealm from the optional search pattern and the attribute
 * filters, keeps one exhibitor per value of attributeField, maps each through stringProvider and
 * sorts the strings with a locale collator before handing them to the callback. A tap turns the
 * chosen string into an OrganizationList filtered by that value on top of the same filters. The
 * builder sets attributeField, attributeFilters and stringProvider before the list is used,
 * because cache keys, queries, clicks and tracking all read them.
 */
package app.organization;

import static app.organization.FilterKey.CATEGORY_IDS;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.exhibitor2.ExhibitorRealm;
import app.list3.ItemCounter;
import app.listing2.ListUtils;
import app.pages.PageItem;
import app.pages.PageManager2;
import app.realm.list.RealmListBase;
import app.res.R;
import app.rx.function.ThrowingFunction;
import banner.BannerPlace;
import app.sponsor2.SponsorBannerProvider;
import app.rx.RxStream;
import app.text.StringHelper;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.OptionalCompat;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.Realm;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Item list whose rows are plain strings shown in sticker cells, with section headers taken from
 * the first letter of each string.
 */
public class ExhibitorStringList extends BaseItemList<String> {

    /**
     * Realm field whose distinct values become the rows; the same name also picks the filter
     * applied on click and the analytics page name, through the switch statements below.
     */
    private String attributeField;
    /**
     * Filter values keyed by FilterKey; each array becomes one "in" condition of the query and is
     * handed on to the exhibitor list opened on click.
     */
    private Map<FilterKey, String[]> attributeFilters;
    /**
     * Turns an exhibitor into the text shown for it; a null result drops that exhibitor from the
     * rows.
     */
    private ThrowingFunction<ExhibitorRealm, String> stringProvider;

    /**
     * Created by dependency injection; ExhibitorStringListBuilder.build then calls the
     * package-private setters below.
     */
    @Inject
    ExhibitorStringList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
    }

    /**
     * Nothing to set up here: loadItems queries the current activity's Realm itself.
     */
    @Override
    public void init() {
    }

    @Override
    public void close() {
    }

    /**
     * No Realm list engine backs these rows; loadItems produces them instead.
     */
    @Override
    protected RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>> getRealmList() {
        return null;
    }

    @Override
    public int getLayoutRes(Class<? extends String> itemClass) {
        return R.layout.cell_sticker;
    }

    /**
     * Builds the prefix of the sponsor banner keys from the category filter and the attribute
     * field. With exactly one category ID the readable category path is used, otherwise each ID is
     * appended; e.g. IDs a and b with field city give
     * organization_category_a_category_b_city_list.
     */
    private String buildCacheKey() {
        StringBuilder cacheKey = new StringBuilder("organization");
        if (attributeFilters.containsKey(CATEGORY_IDS)) {
            String[] categoryIds = attributeFilters.get(CATEGORY_IDS);
            if (categoryIds.length == 1) {
                // Resolves the category path through the current activity's Realm, so an activity
                // must be attached here.
                String categoryPath = RealmUtils.buildCategoryPath(getCurrentActivity().getRealm(), categoryIds[0], CategoryType.EXHIBITOR);
                cacheKey.append("_category_").append(categoryPath);
            } else {
                for (String categoryId : categoryIds) {
                    cacheKey.append("_category_").append(categoryId);
                }
            }
        }

        cacheKey.append("_").append(attributeField).append("_list");
        return cacheKey.toString();
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        // The key is computed on the first call and reused afterwards; the base implementation
        // then resolves the banner by it.
        if (sandwichSponsorKey == null) {
            sandwichSponsorKey = buildCacheKey() + "_SponsorSandwichBanner";
        }
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        // Same lazy key scheme as the sandwich banner, with its own suffix.
        if (splashSponsorKey == null) {
            splashSponsorKey = buildCacheKey() + "_SponsorSplashscreen";
        }
        return super.getSplashSponsor();
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        // Same lazy key scheme as the sandwich banner, with its own suffix.
        if (tabBarSponsorKey == null) {
            tabBarSponsorKey = buildCacheKey() + "_SponsorTabBar";
        }

        return super.getTabBarSponsor();
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // Section title is the first character of StringHelper.normalize(item), upper-cased; e.g.
        // "berlin" is counted under "B".
        ListUtils.fillSections(itemCounter, getData(), item -> String.valueOf(StringHelper.normalize(item).charAt(0)).toUpperCase());
    }

    @Override
    public void bindView(View view, String item) {
        ((TextView) view.findViewById(R.id.sticker_text)).setText(item);
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        // Only the page name depends on attributeField; the action and the content category are
        // fixed.
        return new TrackingParams(trackingListName(), trackingAction(), trackingCategory(), null, null, null);
    }

    @Override
    public void loadItems(DataCallback<String> callback, @Nullable String searchPattern) {
        String realmQuery = null;
        // Lower-cases the pattern and wraps it in wildcards, so "Ber" becomes *ber* and matches
        // any value containing it; the like condition also ignores case.
        if (!StringHelper.isEmpty(searchPattern)) realmQuery = '*' + searchPattern.toLowerCase() + '*';

        RealmQuery<ExhibitorRealm> query = getCurrentActivity().getRealm().where(ExhibitorRealm.class);

        // Without a search pattern, no text condition is added and all values are listed.
        if (realmQuery != null)
            query.like(attributeField, realmQuery, Case.INSENSITIVE);

        // All filter conditions sit in one group; consecutive Realm conditions are combined with
        // AND, so an exhibitor must match every filter key.
        if (!attributeFilters.isEmpty()) {
            query.beginGroup();
            for (FilterKey key : attributeFilters.keySet()) {
                query.in(ListUtils.getFieldPath(key), attributeFilters.get(key));
            }
            query.endGroup();
        }

        // distinct keeps one exhibitor per value of attributeField, and the asynchronous results
        // are turned into sorted strings when observeList reports them.
        RealmUtils.observeList(query.distinct(attributeField).findAllAsync(), superOrganizations -> {
            List<String> result = sortByName(superOrganizations);
            // With a null callback the loaded strings are dropped.
            if (callback != null) {
                callback.onDataLoaded(result);
            }
        });
    }

    @Override
    public void onItemClick(View view, String item) {
        // The value tapped becomes the filter and the title of a new exhibitor list; when no list
        // is configured for attributeField, only a warning is logged.
        PageItem organizationList = resolveExhibitorList(item);
        if (organizationList != null) {
            organizationList.displayPageWithDefaultActivity();
        } else {
            Log.w("ExhibitorStringList", "exhibitor list for '" + attributeField + "' not configured.");
        }
    }

    // helper -----------------------------------------------------------------

    private OrganizationList resolveExhibitorList(String selectedItem) {

        OrganizationList organizationList = null;
        // The filters are copied into a new HashMap, so adding the selected value below leaves
        // attributeFilters of this list unchanged.
        ListBuilder listBuilder = pageManager.exhibitorList().withFilters(new HashMap<>(attributeFilters));

        // Only these five field names are handled; any other leaves organizationList null. E.g.
        // tapping "Bonn" with field city opens a list titled Bonn limited to that city.
        switch (attributeField) {
            case "city":
                organizationList = ((OrganizationListBuilder) listBuilder
                        .withCities(selectedItem))
                        .withTitle(selectedItem)
                        .build();
                break;
            // The postCode field maps to the PLZ filter.
            case "postCode":
                organizationList = ((OrganizationListBuilder) listBuilder
                        .withPlzs(selectedItem))
                        .withTitle(selectedItem)
                        .build();
                break;
            case "zipArea":
                organizationList = ((OrganizationListBuilder) listBuilder
                        .withZipAreas(selectedItem))
                        .withTitle(selectedItem)
                        .build();
                break;
            case "region":
                organizationList = ((OrganizationListBuilder) listBuilder
                        .withRegions(selectedItem))
                        .withTitle(selectedItem)
                        .build();
                break;
            case "country":
                organizationList = ((OrganizationListBuilder) listBuilder
                        .withCountries(selectedItem))
                        .withTitle(selectedItem)
                        .build();
                break;
        }

        return organizationList;
    }

    private String trackingCategory() {
        return AnalyticsTracker.ContentType.ORGANIZATION.toString();
    }

    /**
     * Maps attributeField to an analytics page kind; a field not in the switch yields null.
     */
    private String trackingListName() {
        String trackingListName = null;

        switch (attributeField) {
            case "city":
                trackingListName = AnalyticsTracker.PageKind.ORGANIZATION_BY_CITY_LIST.toString();
                break;
            case "postCode":
                trackingListName = AnalyticsTracker.PageKind.ORGANIZATION_BY_PLZ_LIST.toString();
                break;
            case "zipArea":
                trackingListName = AnalyticsTracker.PageKind.ORGANIZATION_BY_ZIP_AREA_LIST.toString();
                break;
            case "region":
                trackingListName = AnalyticsTracker.PageKind.ORGANIZATION_BY_REGION_LIST.toString();
                break;
            case "country":
                trackingListName = AnalyticsTracker.PageKind.ORGANIZATION_BY_COUNTRY_LIST.toString();
                break;
        }

        return trackingListName;
    }

    private String trackingAction() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * Maps each exhibitor through stringProvider and drops null results; blockingGet waits for the
     * stream to finish synchronously.
     */
    private List<String> sortByName(List<ExhibitorRealm> list) {
        List<String> sortedList = RxStream.of(list)
                .map(item -> OptionalCompat.ofNullable(stringProvider.apply(item)))
                .filter(OptionalCompat::isPresent)
                .map(OptionalCompat::get)
                .toList()
                .blockingGet();

        // A default-locale collator at PRIMARY strength ignores case and accent differences, so
        // "Emil", "émile" and "Zug" sort in that order.
        Collator collator = Collator.getInstance(Locale.getDefault());
        collator.setStrength(Collator.PRIMARY);

        Collections.sort(sortedList, collator);

        return sortedList;
    }

    /**
     * Package-private setters, called only by ExhibitorStringListBuilder.build before the list is
     * used.
     */
    void setAttributeField(String attributeField) {
        this.attributeField = attributeField;
    }

    void setAttributeFilters(Map<FilterKey, String[]> attributeFilters) {
        this.attributeFilters = attributeFilters;
    }

    void setStringProvider(ThrowingFunction<ExhibitorRealm, String> stringProvider) {
        this.stringProvider = stringProvider;
    }
}
