/*
 * List page of persons read through a RealmListBase engine and narrowed by the id filters and
 * favorites flag that PersonListBuilder hands over. init creates the engine and cell manager,
 * close releases the engine and clears it, and getRequestCode opens a short-lived engine when none
 * exists. loadItems and the count share one query modifier: the favorites restriction comes first,
 * then each filter key's path, and free text is matched against getSearchFields. Titles, tracking
 * names and sponsor keys switch on favoritesOnly, while binding, clicks, swipes and favorite
 * actions go to PersonCellManager.
 */
package app.listitem;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.backend.UserProfileRepository;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.content3.ContentEntityRealm;
import app.content3.PersonStore;
import app.list3.DataHolder;
import app.list3.ItemCounter;
import app.listing2.IndexedMergedList;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.StringIds;
import app.rx.function.ThrowingFunction;
import banner.BannerPlace;
import app.sponsor2.SponsorBannerProvider;

import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Page item listing persons, backed by {@link RealmListBase}.
 */
public class PersonListScreen extends BaseItemList<MatchParticipant> {

    /**
     * Null before init and after close; getRequestCode checks this to decide whether to open an
     * engine itself.
     */
    protected RealmListBase<ContentEntityRealm, PersonStore, PersonStore.Builder> listEngine;
    protected PersonCellManager cellManager;

    /**
     * Filter ids per key, supplied by the builder; applyFilters and getTitle read this map, so it
     * must be set before either runs.
     */
    private Map<PersonFilterKey, String[]> searchFilters;
    private boolean favoritesOnly;
    /** A favorites-only list that the configuration does not leave unrestricted (nothing reads it yet). */
    private boolean favoritesRestricted;
    
    protected UserProfileRepository personStore;

    @Inject
    PersonListScreen(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider, UserProfileRepository personStore) {
        super(pageManager, sponsorBannerProvider);
        this.personStore = personStore;
        // favoritesOnly is still false while the constructor runs, so this yields false;
        // setFavoritesOnly computes it again.
        this.favoritesRestricted = !AppHolder.getService().getConfig().favoritesUnrestricted() && favoritesOnly;
    }

    /**
     * Adds one in condition on its path for each key present. The conditions are joined with AND,
     * so a person must match every given filter. For example, EVENT_IDS {a,b} plus PERSON_IDS {c}
     * keeps person c only if it is linked to event a or b.
     */
    private void applyFilters(RealmQuery<ContentEntityRealm> query) {
        Map<PersonFilterKey, String[]> filters = searchFilters;
        if (filters.containsKey(PersonFilterKey.MATCH_CATEGORY_IDS)) {
            query.in(ListUtils.joinPath("sotUserLink", "matchCategoryBindings", "category", "categoryId"), filters.get(PersonFilterKey.MATCH_CATEGORY_IDS));
        }
        if (filters.containsKey(PersonFilterKey.EVENT_DATE_CATEGORY_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "eventDates", "categoryBindings", "category", "categoryId"), filters.get(PersonFilterKey.EVENT_DATE_CATEGORY_IDS));
        }
        if (filters.containsKey(PersonFilterKey.EVENT_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "events", "realmId"), filters.get(PersonFilterKey.EVENT_IDS));
        }
        if (filters.containsKey(PersonFilterKey.EVENT_DATE_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "eventDates", "realmId"), filters.get(PersonFilterKey.EVENT_DATE_IDS));
        }
        if (filters.containsKey(PersonFilterKey.EXHIBITOR_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "exhibitors", "realmId"), filters.get(PersonFilterKey.EXHIBITOR_IDS));
        }
        if (filters.containsKey(PersonFilterKey.NEWS_ITEM_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "newsItems", "realmId"), filters.get(PersonFilterKey.NEWS_ITEM_IDS));
        }
        if (filters.containsKey(PersonFilterKey.PERSON_FUNCTION_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "personFunction", "realmId"), filters.get(PersonFilterKey.PERSON_FUNCTION_IDS));
        }
        if (filters.containsKey(PersonFilterKey.PERSON_IDS)) {
            query.in("realmId", filters.get(PersonFilterKey.PERSON_IDS));
        }
        if (filters.containsKey(PersonFilterKey.PERSON_CATEGORY_IDS)) {
            query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), filters.get(PersonFilterKey.PERSON_CATEGORY_IDS));
        }
    }

    /**
     * The modifier reads listEngine when it runs, not when it is built, so it needs an open
     * engine. With favoritesOnly and no saved favorites it returns null instead of a query;
     * otherwise the favorite ids restrict realmId before the filters are added.
     */
    private ThrowingFunction<RealmQuery<ContentEntityRealm>, RealmQuery<ContentEntityRealm>> buildQueryModifier() {
        return query -> {
            if (favoritesOnly) {
                String[] favoriteIds = RealmUtils.findFavoriteNamesArray(listEngine.getFavoritesRealm(), UserContentType.PERSON);
                if (favoriteIds.length <= 0) {
                    return null;
                }
                query.in("realmId", favoriteIds);
            }

            applyFilters(query);
            return query;
        };
    }

    private String trackingContentType() {
        return AnalyticsTracker.ContentType.PERSON.toString();
    }

    private String trackingScreenName() {
        return favoritesOnly
                ? AnalyticsTracker.PageKind.FAVORITE_PERSON_LIST.toString()
                : AnalyticsTracker.PageKind.PERSON_LIST.toString();
    }

    private String trackingAction() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    /**
     * Returns a new set on each call, holding four fields of the entity and the same four reached
     * through sotUserLink, eight paths in all.
     */
    public static Set<String> getSearchFields() {
        Set<String> searchFields = new HashSet<>();
        searchFields.add("lowerCaseSearchString");
        searchFields.add("displayName");
        searchFields.add("company");
        searchFields.add("position");

        searchFields.add(RealmUtils.joinWithDots("sotUserLink", "lowerCaseSearchString"));
        searchFields.add(RealmUtils.joinWithDots("sotUserLink", "displayName"));
        searchFields.add(RealmUtils.joinWithDots("sotUserLink", "company"));
        searchFields.add(RealmUtils.joinWithDots("sotUserLink", "position"));
        return searchFields;
    }

    private DataHolder<ContentEntityRealm> createDataSource() {
        // Rows are the person of each currently held MatchParticipant.
        return () -> getData().stream()
                .map(MatchParticipant::getPerson)
                .collect(Collectors.toList());
    }

    @Override
    protected RealmListBase<ContentEntityRealm, PersonStore, PersonStore.Builder> getRealmList() {
        return listEngine;
    }

    /**
     * Favorites lists use their own empty-text resource.
     */
    @Override
    public int getEmptyTextRes() {
        return favoritesOnly ? ResourceIds.favoritePersons : super.getEmptyTextRes();
    }

    /**
     * Favorites take precedence over a match category filter, which takes precedence over the base
     * title.
     */
    @Override
    public String getTitle() {
        if (favoritesOnly) {
            return AppUtils.resString2(StringIds.favoritePersonsTitle);
        } else if (searchFilters.containsKey(PersonFilterKey.MATCH_CATEGORY_IDS)) {
            return AppUtils.resString2(StringIds.matchPersonsTitle);
        } else {
            return super.getTitle();
        }
    }

    /**
     * Counts matching persons with the same modifier and search fields as loadItems. If no engine
     * exists, it calls init and closes afterwards, so a call made before init leaves no engine
     * open; an engine that is already open is left open.
     */
    @Override
    public int getRequestCode() {
        boolean autoClose = false;
        if (listEngine == null) {
            init();
            autoClose = true;
        }

        int count = listEngine.countQuery(null, getSearchFields(), buildQueryModifier());
        if (autoClose) close();

        return count;
    }

    /**
     * The key is derived once from getListKey, for example person_list_SponsorTabBar, and then
     * kept, so changing favoritesOnly later does not change it.
     */
    @Override
    public BannerPlace getTabBarSponsor() {
        if (tabBarSponsorKey == null) tabBarSponsorKey = getListKey() + "_SponsorTabBar";
        return super.getTabBarSponsor();
    }

    /**
     * Every item class gets the cell manager's action options.
     */
    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<? extends MatchParticipant> itemClass) {
        return cellManager.getActionOptions();
    }

    @Override
    public void bindView(View view, MatchParticipant item) {
        cellManager.bind(view, item);
    }

    /**
     * Also serves as the prefix of the three sponsor keys.
     */
    @NonNull
    protected String getListKey() {
        return favoritesOnly ? "favorite/person/list" : "person_list";
    }

    /**
     * Zero means no icon when the configuration turns list icons off.
     */
    @Override
    public int getIconRes(Class<? extends MatchParticipant> itemClass) {
        return AppHolder.getService().getConfig().showsListIcons()
                ? super.getIconRes(itemClass)
                : 0;
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingScreenName(), trackingAction(), trackingContentType(), null, null, null);
    }

    /**
     * Nulling the engine lets getRequestCode tell a closed screen from an open one.
     */
    @Override
    public void close() {
        listEngine.close();
        listEngine = null;
    }

    /**
     * Returns whatever the cell manager's swipe setup returns for this item.
     */
    @Override
    public int getViewId(RecyclerOptions options, MatchParticipant item) {
        return cellManager.configureSwipe(options, item);
    }

    /**
     * Only favorites lists show a count, and only when it is above zero: a count of 3 gives "Title
     * (3)", while a count of 0 gives the plain title. The count comes from getRequestCode, which
     * may open and close an engine.
     */
    @Override
    public String getDisplayTitle() {
        if (!favoritesOnly) return super.getDisplayTitle();
        long count = getRequestCode();
        return count > 0L ? super.getDisplayTitle() + " (" + count + ")" : super.getDisplayTitle();
    }

    @Override
    public void onItemClick(View view, MatchParticipant item) {
        cellManager.onItemClick(view, item);
    }

    /**
     * Every action id goes to the cell manager's favorite handler, together with the reload
     * callback.
     */
    @Override
    public void handleAction(int actionId, MatchParticipant item, SectionedListAdapter.ReloadCallback callback) {
        cellManager.onFavoriteClick(actionId, item, callback);
    }

    @Override
    public boolean isLoading() {
        // Favorites lists never offer search.
        return !favoritesOnly;
    }

    /**
     * Recomputes favoritesRestricted from the configuration each time the flag changes.
     */
    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
        this.favoritesRestricted = !AppHolder.getService().getConfig().favoritesUnrestricted() && favoritesOnly;
    }

    void setSearchFilters(Map<PersonFilterKey, String[]> filters) {
        this.searchFilters = filters;
    }

    /**
     * The engine reads its rows through createDataSource, which maps the currently held items. The
     * cell manager takes the engine's component, so it has to be created second.
     */
    @Override
    public void init() {
        listEngine = new RealmListBase<>(
                createDataSource(),
                ContentEntityRealm.class,
                PersonStore.create());
        cellManager = new PersonCellManager(pageManager, listEngine.getComponent());
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        // Uses the same lazy key scheme as getTabBarSponsor, with the _SponsorSandwichBanner
        // suffix.
        if (sandwichSponsorKey == null) sandwichSponsorKey = getListKey() + "_SponsorSandwichBanner";
        return super.getSandwichSponsor();
    }

    @Override
    public BannerPlace getSplashSponsor() {
        // Uses the same lazy key scheme as getTabBarSponsor, with the _SponsorSplashscreen suffix.
        if (splashSponsorKey == null) splashSponsorKey = getListKey() + "_SponsorSplashscreen";
        return super.getSplashSponsor();
    }

    @Override
    public int getLayoutRes(Class<? extends MatchParticipant> itemClass) {
        return cellManager.getLayoutId();
    }

    @Override
    public void applyCounts(ItemCounter itemCounter) {
        // The section label is the upper-cased first character of each entity's city; for example,
        // "oslo" gives "O".
        listEngine.appendSectionInfo(itemCounter, entity -> String.valueOf(entity.getCity().charAt(0)).toUpperCase());
    }

    @Override
    public void loadItems(final DataCallback<MatchParticipant> callback, @Nullable final String filterQuery) {
        // Sorts ascending by orderKey, then lastName, then displayName, and filterQuery becomes
        // the search text over getSearchFields. Results are wrapped in IndexedMergedList and
        // mapped through getPerson before reaching the callback, which must not be null here.
        SortSpec sortSpec = new SortSpec(new String[]{
                "orderKey",
                "lastName",
                "displayName"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING});
        ListQueryConfig<ContentEntityRealm> listQueryConfig = new ListQueryConfig<>();
        listQueryConfig.searchText = filterQuery;
        listQueryConfig.searchFields = getSearchFields();
        listQueryConfig.queryModifier = buildQueryModifier();
        listQueryConfig.sortOrder = sortSpec;

        listEngine.fetchAsync(
                list -> callback.onDataLoaded(new IndexedMergedList<>(list).stream()
                        .map(ContentEntityRealm::getPerson)
                        .collect(Collectors.toList()))
                , listQueryConfig);
    }
}
