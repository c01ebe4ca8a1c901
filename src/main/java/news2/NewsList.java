/*
 * Shows news items from the Realm store as a sectioned, sortable list page. Its filters
 * (favorites, sources, categories, organizations, item kinds) are set through the package setters
 * that NewsListBuilder calls. init creates the data source and cell manager. loadItems builds a
 * query config from filterQuery and a sort chosen by groupMode, fetches asynchronously, puts the
 * sponsor title first as a header row and keeps the news items, which itemSupplier hands back to
 * the data source. applyCounts splits the loaded rows into sections by day, month or title
 * initial. buildKey turns the filters into keys for the sponsor banner slots, and a swipe refresh
 * starts a news update whose finish event stops the spinner and posts a reload.
 */
package news2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.listing2.ListUtils;
import app.listing2.SortOrder;
import app.listing2.SortSpec;
import app.listing2.SwipeRefreshCallback;
import app.list3.DataHolder;
import app.list3.ItemCounter;
import app.mapping3.Bounds;
import app.mapping3.ConfigHolder;
import app.news.ItemKind;
import app.news.NewsItem;
import app.news.NewsItemRepository;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.MainResourceIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.rx.function.ThrowingFunction;
import banner.BannerPlace;
import app.sponsor2.SponsorBannerProvider;
import app.sync2.SyncStateHolder;
import app.value2.LoadingArgs;

import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.NewsItemCellManager.CellLayout;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DateUtils2;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsList extends BaseItemList<Object> implements SwipeRefreshCallback {

    /**
     * Created by init. close, buildKey and loadItems use it without a null check, so init must run
     * before them.
     */
    private RealmListBase<NewsItem, NewsItemRepository, NewsItemRepository.NewsItemRepositoryBuilder> dataSource;

    /**
     * Built in init from the layout style current at that moment, so a later setLayoutStyle or
     * setCompactMode does not reach it.
     */
    private NewsItemCellManager cellManager;
    /**
     * Drives both the sort order in loadItems and the section labels in applyCounts, and both
     * switch on it directly, so it must be set before either runs.
     */
    private SortOrder groupMode;
    private String[] sources;
    private String[] categories;
    private String[] organizations;
    private boolean favoritesOnly;
    private CellLayout layoutStyle;
    private List<ItemKind> types;
    private String sponsorTitle;
    private boolean bannerEnabled = true;
    /**
     * True when every given source is in the config's pages-without-icon set. It is passed to cell
     * binding and, when true, turns sections off in applyCounts.
     */
    private boolean sourcesSubscribed = false;
    private SwipeRefreshLayout refreshLayout;

    /**
     * News rows from the latest load, without the sponsor header string. It is null before the
     * first load, and itemSupplier then yields an empty list.
     */
    private List<NewsItem> items;
    private boolean showSections;
    private boolean reloadPending;
    private String sponsorFlag;

    @Inject
    NewsList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
        // the news list is pulled down to run the news update (onRefreshStarted)
        swipeToRefresh = true;
        // Sections are off in compact list mode and otherwise follow the news-sections config
        // switch.
        showSections = !AppHolder.getService().getConfig().isCompactListMode() && AppHolder.getService().getConfig().isNewsSectionsEnabled();
        this.reloadPending = false;
    }

    /**
     * Derives a key from the filters. Every favorites list shares one fixed key. Other lists
     * append each source, category and organization behind a tag prefix, in array order. Example:
     * sources {a, b} and no other filters give news_list_source_a_source_b.
     */
    private String buildKey() {
        if (this.favoritesOnly) {
            return "favorite/news/list";
        }

        StringBuilder name = new StringBuilder("news_list");
        if (this.sources != null && this.sources.length > 0) {
            for (String source : this.sources) {
                name.append("_source_").append(source);
            }
        }
        if (this.categories != null && this.categories.length > 0) {
            if (this.categories.length == 1) {
                // A single category is written as its category path rather than its id, which
                // needs the Realm from dataSource, so this branch only works after init.
                String path = RealmUtils.buildCategoryPath(dataSource.getRealm(), this.categories[0], CategoryType.EXHIBITOR);
                name.append("_category_").append(path);
            } else {
                for (String category : this.categories) {
                    name.append("_category_").append(category);
                }
            }
        }
        if (this.organizations != null && this.organizations.length > 0) {
            for (String org : this.organizations) {
                name.append("_organization_").append(org);
            }
        }
        return name.toString();
    }

    /**
     * The returned modifier adds one IN condition to q for each non-empty filter. With no filters
     * set, q comes back unchanged.
     */
    private ThrowingFunction<RealmQuery<NewsItem>, RealmQuery<NewsItem>> filterQuery() {
        return q -> {
            if (this.favoritesOnly) {

                String[] favorites = RealmUtils.findFavoriteNamesArray(this.dataSource.getFavoritesRealm(), UserContentType.NEWS_ITEM);
                // With favoritesOnly and no stored favorites, null is returned instead of the
                // query, and the other filters are never applied.
                if (favorites.length <= 0) {
                    return null;
                }
                q.in("realmId", favorites);
            }

            if (this.sources != null && this.sources.length > 0) {
                q.in(ListUtils.joinPath("newsSource", "realmId"), this.sources);
            }

            if (this.categories != null && this.categories.length > 0) {
                q.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), this.categories);
            }

            if (this.organizations != null && this.organizations.length > 0) {
                q.in(ListUtils.joinPath("exhibitor", "realmId"), this.organizations);
            }

            if (this.types != null && !this.types.isEmpty()) {
                // Item kinds are matched by enum constant name against the stored typeName string.
                q.in("typeName", this.types.stream().map(Enum::name).toArray(String[]::new));
            }

            return q;

        };
    }

    private String trackingScreen() {
        return AnalyticsTracker.ContentType.NEWS.toString();
    }

    private String trackingListName() {
        // Favorites take precedence over categories when both are set.
        if (this.favoritesOnly) {
            return AnalyticsTracker.PageKind.FAVORITE_NEWS_LIST.toString();
        } else if (this.categories != null && this.categories.length > 0) {
            return AnalyticsTracker.PageKind.NEWS_BY_CATEGORIES_LIST.toString();
        } else {
            return AnalyticsTracker.PageKind.NEWS_LIST.toString();
        }
    }

    private String trackingType() {
        return AnalyticsTracker.ScreenType.LIST.toString();
    }

    public static Set<String> searchFields() {
        // A new mutable set is built on every call. The tags entry is a path through a linked
        // field.
        Set<String> fields = new HashSet<>();
        fields.add("lowerCaseSearchString");
        fields.add("title");
        fields.add("subtitle");
        fields.add(ListUtils.joinPath("tags", "realmId"));
        return fields;
    }

    private boolean shouldClearSponsors() {
        return false;
    }

    private DataHolder<NewsItem> itemSupplier() {
        // The lambda reads items each time it runs, so it sees the list stored by the latest
        // loadItems rather than a snapshot.
        return () -> {
            if (this.items == null) {
                return new ArrayList<>();
            }
            return this.items;
        };
    }

    @Override
    protected RealmListBase<NewsItem, NewsItemRepository, NewsItemRepository.NewsItemRepositoryBuilder> getRealmList() {
        return dataSource;
    }

    public int getTitleResId() {
        // special case: favorites-only; other lists have no title resource of their own
        if (this.favoritesOnly) {
            return ResourceIds.news_favorites;
        }

        return 0;
    }

    @Override
    public String getTitle() {
        // special case: favorites-only
        if (this.favoritesOnly) {
            return AppUtils.resString2(StringIds.favorites_news);
        }

        return super.getTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.shouldClearSponsors()) {
            AppHolder.getService().getContentManager().clearSponsorCache();
        }
    }

    @Override
    public void onRefreshStarted(SwipeRefreshLayout refreshLayout) {
        // Kept so onUpdateFinishedEvent can stop this spinner once the update ends.
        this.refreshLayout = refreshLayout;
        AppHolder.getService().getContentManager().startNewsUpdate(true);
    }

    @Override
    public int getRequestCode() {
        // Returns the number of items matching the current filters, with no search text. Before
        // init it opens a temporary data source, counts, then closes it and sets dataSource back
        // to null, so the list stays uninitialised.
        boolean shouldClose = false;
        if (dataSource == null) {
            init();
            shouldClose = true;
        }
        int count = dataSource.countQuery(null, searchFields(), filterQuery());
        if (shouldClose) {
            close();
            dataSource = null;
        }
        return count;
    }

    @Override
    public BannerPlace getTabBarSponsor() {
        // The key is built once and then reused, so filter changes made after the first call do
        // not alter it.
        if (this.tabBarSponsorKey == null) {
            this.tabBarSponsorKey = buildKey() + "_SponsorTabBar";
        }
        return super.getTabBarSponsor();
    }

    @Override
    protected void beforeCreateFragment() {
        if (this.dataSource != null) {
            this.reloadPending = false;
        }
    }

    @Nullable
    @Override
    public ConfigHolder findViewHolderFactory(@NonNull Class<?> clazz) {
        // Any NewsItem subclass gets the cell manager's action options. Other rows, such as the
        // sponsor header string, get none.
        if (NewsItem.class.isAssignableFrom(clazz)) {
            return cellManager.getActionOptions();
        }

        return null;
    }

    @Override
    public Bounds getErrorState() {
        // The sash layout gets 16dp insets on the sides and bottom and 8dp on top, converted to
        // pixels. Every other layout uses the base bounds.
        if (layoutStyle instanceof CellLayout.SashLayout) {
            int left = AppUtils.dpToPx(16.0F);
            int top = AppUtils.dpToPx(8.0F);
            int right = left;
            int bottom = AppUtils.dpToPx(16.0F);
            return Bounds.of(left, top, right, bottom);
        }

        return super.getErrorState();
    }

    @Override
    public int getIconRes(Class<?> clazz) {
        // Only news rows get the base icon. All other classes get 0.
        if (NewsItem.class.isAssignableFrom(clazz)) {
            return super.getIconRes(clazz);
        }

        return 0;
    }

    @NonNull
    @Override
    public TrackingParams getTracking() {
        return new TrackingParams(trackingListName(), trackingType(), trackingScreen(), null, null, null);
    }

    @Override
    public void bindView(View convertView, Object item) {
        if (item instanceof NewsItem) {
            cellManager.bindCell(convertView, (NewsItem) item, this.sourcesSubscribed);
        } else {
            TextView textView = convertView.findViewById(ResourceIdsPrimary.header_text);
            textView.setText(this.sponsorTitle);
        }
    }

    @Override
    public void close() {
        // dataSource must be non-null here, so init has to have run and getRequestCode must not
        // have dropped it.
        dataSource.close();
    }

    @Override
    public String getDisplayTitle() {
        if (!this.favoritesOnly) {
            return super.getDisplayTitle();
        }

        // For favorites the count is appended only when positive. Example: a plain title Favorites
        // with 3 matches becomes Favorites (3), and 0 matches leaves the title plain.
        // getRequestCode may open and close a temporary data source to get the count.
        long count = getRequestCode();
        if (count > 0) {
            return super.getDisplayTitle() + " (" + count + ")";
        }

        return super.getDisplayTitle();
    }

    @Override
    public void handleAction(int actionCode, Object item, SectionedListAdapter.ReloadCallback callback) {
        if (item instanceof NewsItem) {
            cellManager.onOptionSelected(actionCode, (NewsItem) item, callback);
        }
    }

    @Override
    public void onItemClick(View view, Object item) {
        if (item instanceof NewsItem) {
            String eventKey = null;
            // Inside a tabs page whose tracking has an analytics content type, the click event key
            // comes from the parent page's tracking. Otherwise it comes from this list's own
            // tracking. Both calls start from a null key.
            boolean allowedBundle =
                    this.getParentPage() != null
                            && this.getParentPage().getTracking().getAnalyticsPageContentType() != null
                            && Objects.equals(Objects.requireNonNull(this.getParentPage()).getTracking().getAnalyticsPageType(), AnalyticsTracker.ScreenType.TABS.toString());
            if (allowedBundle) {
                eventKey = AnalyticsTracker.buildEventKey(this.getParentPage().getTracking(), eventKey);
            } else {
                eventKey = AnalyticsTracker.buildEventKey(this.getTracking(), eventKey);
            }

            cellManager.onItemClickWithOrigin(view, (NewsItem) item, eventKey);
        }
    }

    @Override
    public boolean isLoading() {
        // True only when banners are enabled, the list is not favorites-only and sponsorFlag is
        // non-blank.
        return this.bannerEnabled && !this.favoritesOnly && !AppUtils.isNullOrBlank(this.sponsorFlag);
    }

    void setCategories(String[] categories) {
        this.categories = categories;
    }

    public void setLayoutStyle(CellLayout layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    void setOrganizations(String[] organizations) {
        this.organizations = organizations;
    }

    @Override
    public void init() {
        // The order matters: the cell manager is given the component of the data source created
        // here.
        dataSource = new RealmListBase<>(itemSupplier(), NewsItem.class, NewsItemRepository.builder());

        // layoutStyle must already be set, since this is the only place the cell manager receives
        // it.
        cellManager = new NewsItemCellManager(pageManager, dataSource.getComponent(), layoutStyle);
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
        this.reloadPending = false;
    }

    @Override
    public BannerPlace getSandwichSponsor() {
        if (this.sandwichSponsorKey == null) {
            // Built once, like the tab bar key.
            this.sandwichSponsorKey = buildKey() + "_SponsorSandwichBanner";
        }
        return super.getSandwichSponsor();
    }

    public void setSponsorTitle(String sponsorTitle) {
        this.sponsorTitle = sponsorTitle;
    }

    @Override
    public int getViewId(RecyclerOptions recyclerOptions, Object obj) {
        if (obj instanceof NewsItem) {
            return cellManager.buildOptions(recyclerOptions, (NewsItem) obj);
        } else {
            return 0;
        }
    }

    void setSources(String[] sources) {
        this.sources = sources;
        // sourcesSubscribed is recomputed only for non-empty sources, so null or empty keeps its
        // earlier value, false by default. Example: sources {x} with x in the config set gives
        // true.
        if (this.sources != null && this.sources.length > 0) {
            this.sourcesSubscribed = AppHolder.getService().getConfig().getPagesWithoutIcon().containsAll(Arrays.asList(sources));
        }
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    @Deprecated
    public void setCompactMode(boolean compactMode) {
        // Compact mode creates a new sash layout and turns sections off. Non-compact uses the
        // shared default layout and turns sections on.
        if (compactMode) {
            layoutStyle = new CellLayout.SashLayout();
        } else {
            layoutStyle = CellLayout.DefaultLayout.INSTANCE;
        }
        this.showSections = !compactMode;
    }

    @Override
    public BannerPlace getSplashSponsor() {
        if (this.splashSponsorKey == null) {
            // Built once, like the tab bar key.
            this.splashSponsorKey = buildKey() + "_SponsorSplashscreen";
        }
        return super.getSplashSponsor();
    }

    void setGroupMode(SortOrder groupMode) {
        this.groupMode = groupMode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishedEvent(SyncStateHolder syncState) {
        // Events that arrive while the list is not resumed are dropped, including the spinner
        // reset.
        if (isResumed()) {
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(false);
            }

            // A reload is requested only after a successful sync.
            if (syncState.getState().isSuccess()) {
                // The loading event carries this fragment's tag.
                EventBus.getDefault().post(new LoadingArgs(getFragmentTag()));
            }
        }
    }

    void setTypes(List<ItemKind> types) {
        this.types = types;
    }

    @Override
    public void bindText(View convertView, String key, int viewId) {
        super.bindText(convertView, key, viewId);
    }

    @Override
    public int getLayoutRes(Class<?> clazz) {
        if (NewsItem.class.isAssignableFrom(clazz)) {
            // News rows use the cell manager's layout. Any other class gets the list header cell,
            // which matches the header branch in bindView.
            return cellManager.getLayoutId();
        }
        return MainResourceIds.list_header_cell;
    }

    @Override
    public void applyCounts(ItemCounter counter) {
        // Sections are off when grouping is none or sourcesSubscribed is true. Otherwise
        // chronological grouping forces sections and other grouping uses the default mode.
        // Example: CHRONOLOGICAL_GROUP_BY_MONTH with sourcesSubscribed false gives FORCE_SECTIONS.
        ListUtils.SectionMode sectionMode = !groupMode.isGroupNone() && !sourcesSubscribed
                ? groupMode.isChronological() ? ListUtils.SectionMode.FORCE_SECTIONS : ListUtils.SectionMode.DEFAULT
                : ListUtils.SectionMode.NO_SECTIONS;
        // Each row gets a section label: a relative date for day groups, a month-year string for
        // month groups and the upper-cased first title letter for initial groups. Any other mode
        // or row, including the sponsor header string, gets an empty label.
        ListUtils.fillSectionsWithMode(counter, getData(), item -> {
            if (item instanceof NewsItem) {
                NewsItem newsItem = (NewsItem) item;
                switch (groupMode) {
                    case CHRONOLOGICAL_GROUP_BY_DAY:
                        return DateUtils2.formatRelative(newsItem.getPublicationDate(), DateUtils2.getDateFormatOptions(true, false), true);
                    case CHRONOLOGICAL_GROUP_BY_MONTH:
                        return DateUtils2.formatMonthYear(newsItem.getPublicationDate());
                    case LEXICOGRAPHICAL_GROUP_BY_INITIAL:
                        // An empty title gets an empty label, so charAt(0) is never reached on it.
                        return newsItem.getTitle().isEmpty() ? "" : String.valueOf(newsItem.getTitle().charAt(0)).toUpperCase();
                    default:
                        break;
                }
            }
            return "";
        }, sectionMode);
    }

    @Override
    protected void loadItems(@Nullable DataCallback<Object> callback, @Nullable String searchText) {
        String[] sortFields;
        Sort[] sorts;
        // Chronological modes sort newest publication date first and break ties by ascending
        // orderKey. Lexicographical modes sort by orderKey alone. Any other mode leaves both sort
        // arrays null.
        switch (groupMode) {
            case CHRONOLOGICAL_GROUP_NONE:
            case CHRONOLOGICAL_GROUP_BY_DAY:
            case CHRONOLOGICAL_GROUP_BY_MONTH:
                sortFields = new String[]{"publicationDate", "orderKey"};
                sorts = new Sort[]{Sort.DESCENDING, Sort.ASCENDING};
                break;
            case LEXICOGRAPHICAL_GROUP_NONE:
            case LEXICOGRAPHICAL_GROUP_BY_INITIAL:
                sortFields = new String[]{"orderKey"};
                sorts = new Sort[]{Sort.ASCENDING};
                break;
            default:
                sortFields = null;
                sorts = null;
                break;
        }
        SortSpec spec = new SortSpec(sortFields, sorts);

        ListQueryConfig<NewsItem> config = new ListQueryConfig<>();
        config.searchText = searchText;
        config.searchFields = searchFields();
        config.queryModifier = filterQuery();
        config.sortOrder = spec;

        // The sponsor title row goes first only when the fetch returned items, the title is
        // non-blank and there is no search text.
        dataSource.fetchAsync(result -> {
            List<Object> data = new ArrayList<>(result);
            if (!data.isEmpty() && !AppUtils.isNullOrBlank(this.sponsorTitle)) {
                if (AppUtils.isNullOrBlank(searchText)) {
                    data.add(0, this.sponsorTitle);
                }
            }
            callback.onDataLoaded(data);
            // items is rebuilt from getData after the callback and keeps only NewsItem rows, so
            // the header string never reaches itemSupplier.
            items = getData().stream().filter(it -> it instanceof NewsItem).map(it -> (NewsItem) it).collect(Collectors.toList());
        }, config);
    }

}
