/*
 * Turns the FlexNaviItem records stored in a Realm into page items for the app's navigation. build
 * makes one builder for the given Realm and walks every FlexNaviItem. For each item, buildMenuItem
 * picks a page builder from the page manager by the item's type and applies the settings that type
 * needs, such as menu sections, a local or bundled file, category filters or a detail id.
 * createItem then adds the labels, icon and colour, and the finished page gets the item's id as
 * key. attachAndStore copies the share context and passes the page to the page manager's
 * removePageItem. Items with an unhandled type or missing data produce no page.
 */
package app.navigation;

import android.graphics.Color;
import android.util.Log;

import app.catalog.CategoryType;
import app.catalog4.EventDateListPage;
import app.content.RealmUtils;
import app.content3.ContentEntityRealm;
import app.customentity.CustomEntity;
import app.data.Identifiable;
import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.exhibitor2.ExhibitorRealm;
import app.imagepage.ImagePageItemBuilder;
import app.joboffer.MyScheduleEntry;
import app.listpages.ListFilter;
import app.menu.item.FlexNaviItem;
import app.menu.item.FlexNaviItemBinding;
import app.news.NewsItem;
import app.pages.PageItem;
import app.pages.PageItemBuilder;
import app.pages.PageManager2;
import app.product.data.RealmProduct;
import app.realm.ShareContext;
import app.res.AppHolder;
import calendar2.CalendarListPage;
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.HallLinkCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.LaunchCellManager;
import de.elmenex.messeapp.core.legacy.list.cellmanager.TextCellManager;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.AssetResolver;
import io.realm.Realm;
import io.realm.RealmObject;
import app.rx.RxStream;
import org.jetbrains.annotations.NotNull;
import trademark.Trademark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NavigationBuilder {

    /**
     * Realm passed in by the caller; every query here (items, menu bindings, detail entity checks)
     * runs against it.
     */
    private Realm realm;
    /**
     * Page manager taken from the app service. It supplies every page builder and receives each
     * finished page in attachAndStore.
     */
    private PageManager2 navigationService;

    /**
     * Private, so instances exist only inside build, one per call.
     */
    private NavigationBuilder(Realm realm) {
        this.navigationService = AppHolder.getService().getPageManager();
        this.realm = realm;
    }

    /**
     * Returns true only when buildAll finishes without throwing. Any Exception is logged with its
     * stack trace and reported as false, so callers get a flag instead of an exception.
     */
    public static boolean build(Realm realm) {
        try {
            new NavigationBuilder(realm).buildAll();
            return true;
        } catch (Exception e) {
            Log.e("NavigationBuilder", "build: " + e);
            e.printStackTrace();
            return false;
        }
    }

    private void buildAll() {
        // Queries every FlexNaviItem in the Realm and runs buildMenuItem on each, then disposes
        // the stream.
        RxStream.fromIterable(realm.where(FlexNaviItem.class).findAll()).forEach(this::buildMenuItem).dispose();
    }

    private String[][] toStringMatrix(List<List<String>> list) {
        // Converts each group list to a String array via toStringArray and collects the results
        // into the String[][] used as menu sections.
        return RxStream.fromIterable(list).map(this::toStringArray).toList().blockingGet().toArray(new String[0][0]);
    }

    private void addToGroup(List<List<String>> groups, String item, int group) {
        // Pads the outer list with empty groups until index group exists, so positions may skip
        // numbers. Example: with one group present, group 3 adds three empty lists at indices 1 to
        // 3 and puts item in the last one, so indices 1 and 2 stay empty. A negative group adds
        // nothing and get then throws IndexOutOfBoundsException.
        while (group >= groups.size()) {
            groups.add(new ArrayList<>());
        }
        groups.get(group).add(item);
    }

    /**
     * Where a menu item's file can be found: on disk under the files path, bundled as an asset
     * with the same name, or nowhere.
     */
    private enum FileState {
        EXISTS,
        IN_ASSETS,
        GONE
    }

    private <E extends RealmObject & Identifiable> boolean realmIdExists(Class<E> clazz, String realmId) {
        // True when at least one object of clazz has the given realmId. DETAIL_ITEM uses this so a
        // detail page is only built for an entity that is actually stored.
        return realm.where(clazz).equalTo("realmId", realmId).findFirst() != null;
    }

    @NotNull
    private FileState fileState(File file) {
        // The checks run in order: null gives GONE, a file on disk gives EXISTS, and only then are
        // the assets searched by the file's name alone. A local copy therefore wins over a bundled
        // one.
        if (file == null) return FileState.GONE; else if (file.exists()) return FileState.EXISTS; else if (AssetResolver.INSTANCE.assetExists(file.getName())) return FileState.IN_ASSETS;else return FileState.GONE;
    }

    private PageItem buildCategory(FlexNaviItem item) {
        // Builds the category page for CATEGORY_LIST_ITEM. A missing category type gives no page.
        if(item.getCategoryType() == null) return null;
        CategoryType categoryType = null;
        // Maps the item's type string to a CategoryType. Any string not listed leaves categoryType
        // null, and the method returns null.
        switch (item.getCategoryType()) {
            case "organization":
                categoryType = CategoryType.EXHIBITOR;
                break;
            case "product":
                categoryType = CategoryType.PRODUCT;
                break;
            case "event":
                categoryType = CategoryType.EVENT;
                break;
            case "news":
                categoryType = CategoryType.NEWS;
                break;
            case "trademark":
                categoryType = CategoryType.TRADEMARK;
                break;
            case "eventdate":
                categoryType = CategoryType.EVENTDATE;
                break;
            case "joboffer":
                categoryType = CategoryType.JOBOFFER;
                break;
            case "customentity":
                categoryType = CategoryType.CUSTOM_ENTITY;
                break;
            case "standregistration":
                categoryType = CategoryType.STAND_BINDING;
                break;
        }
        if(categoryType != null) {
            // Unlike createItem, this sets no page id, icon or colour. buildMenuItem sets the page
            // id afterwards.
            return navigationService.getNavigation()
                    .setCategoryType(categoryType)
                    .setCategoryId(item.getCategoryId())
                    .setTitle(item.getLabel())
                    .setButtonTitle(item.getButtonTitle())
                    .setSubtitle(item.getSubtitle())
                    .build();
        }
        return null;
    }

    private String[] toStringArray(List<String> in) {
        // Copies the list into a fresh ArrayList and returns that copy as a String array.
        return new ArrayList<>(in).toArray(new String[]{});
    }

    private String[][] collectMenuGroups(FlexNaviItem item) {
        List<List<String>> groups = new ArrayList<>();
        // Selects the bindings whose parent has this item's id, sorted by menuGroupPosition, and
        // files each child's item id under its position. Example: children a and b at position 0
        // and c at position 2 give [[a, b], [], [c]].
        for (FlexNaviItemBinding itemBinding : realm.where(FlexNaviItemBinding.class).equalTo(RealmUtils.joinWithDots("parent", "realmId"), item.getItemId()).sort("menuGroupPosition").findAll()) {
            addToGroup(groups, itemBinding.getChild().getItemId(), itemBinding.getMenuGroupPosition());
        }
        return toStringMatrix(groups);
    }

    private void buildMenuItem(FlexNaviItem item) {
        PageItem pageItem = null;
        File file = null;
        // Starts as GONE, so an item without a file builds no page for the file-based types
        // INFO_ITEM, IMAGE_ITEM and PDF_ITEM.
        FileState fileState = FileState.GONE;

        if (item.getFile() != null) {
            // The path is the files path and the file name joined as strings. fileState then
            // decides whether that file or a same-named asset is used.
            file = new File(AppUtils.getFilesPath() + item.getFile().getFileName());
            fileState = fileState(file);
        }

        // Each case leaves pageItem null when it can't build a page, and types with no case here
        // also stay null. Only a non-null result is keyed and stored at the end.
        switch (item.getItemType()) {
            case MENU_ITEM: {
                String[][] groups = collectMenuGroups(item);
                // Plain menu: the child item ids become the sections and are shown through text
                // cells. The next three cases differ only in the page builder and cell manager
                // used.
                pageItem = createItem(navigationService.getFlexibleNavigation().setCellManager(new TextCellManager()).setSections(groups), item);

                break;
            }
            case PUBLIC_TRANSPORT_MENU_ITEM: {
                String[][] groups = collectMenuGroups(item);
                LaunchCellManager cellManager = new LaunchCellManager();
                pageItem = createItem(navigationService.getFlexibleNavigation().setCellManager(cellManager).setSections(groups), item);
                break;
            }
            case FAVORITE_MENU_ITEM: {
                String[][] groups = collectMenuGroups(item);
                TextCellManager cellManager = new TextCellManager();
                pageItem = createItem(navigationService.getEventLog().setCellManager(cellManager).setSections(groups), item);
                break;
            }
            case CHILD_NUMBER_SUMMARIZING_MENU_ITEM: {
                String[][] groups = collectMenuGroups(item);
                TextCellManager cellManager = new TextCellManager();
                pageItem = createItem(navigationService.getTracker().setCellManager(cellManager).setSections(groups), item);
                break;
            }
            case INFO_ITEM: {
                if (fileState != FileState.GONE) {
                    // A file found on disk is passed by its name only, while a bundled one is
                    // passed by its asset path.
                    String filePath = (fileState == FileState.EXISTS) ? file.getName() : AssetResolver.INSTANCE.assetPath(file.getName());
                    boolean autoRotate = item.getAutorotate();
                    pageItem = createItem(navigationService.getFont().setFilePath(filePath).setAutoRotate(autoRotate), item);
                }
                break;
            }
            case IMAGE_ITEM: {
                if (fileState != FileState.GONE) {
                    String filePath = (fileState == FileState.EXISTS) ? file.getName() : AssetResolver.INSTANCE.assetPath(file.getName());
                    ImagePageItemBuilder builder = navigationService.getSecrets().setImageUrl(filePath);
                    if(item.getBackgroundColor() != null) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse. That exception reaches build's catch.
                        builder.setBackgroundColor(Color.parseColor(item.getBackgroundColor()));
                    }
                    pageItem = createItem(builder, item);
                }
                break;
            }
            case PDF_ITEM: {
                if (fileState != FileState.GONE) {
                    String fileUri = null;
                    if (fileState == FileState.EXISTS) {
                        // Unlike the info and image pages, the PDF page gets the full absolute
                        // path of a file on disk.
                        fileUri = file.getAbsolutePath();
                    } else {
                        fileUri = AssetResolver.INSTANCE.assetPath(file.getName());
                    }
                    pageItem = createItem(navigationService.getPdfPage().withLocalFile(fileUri), item);
                }
                break;
            }
            case WEB_ITEM: {
                pageItem = createItem(navigationService.getPageNavigator().forUrl(item.getUrl()), item);
                break;
            }
            case ORGANIZATION_LIST_ITEM: {
                // The item's category id is the list's filter key: only the part after its last
                // dot is used, and a null key sets no filter.
                pageItem = createItem(navigationService.getMediaPlayer().withCategoryIds(shortName(item.getCategoryId())), item);
                break;
            }
            case COUNTRY_LIST_ITEM: {
                // Country and city lists use the same builder and differ only in the attribute
                // field name and the value the provider reads from each object.
                pageItem = createItem(navigationService.getSharedStore().setAttributeField("country").setStringProvider(o -> o.getCountry()).withCategoryIds(shortName(item.getCategoryId())), item);
                break;
            }
            case CITY_LIST_ITEM: {
                pageItem = createItem(navigationService.getSharedStore().setAttributeField("city").setStringProvider(o -> o.getCity()).withCategoryIds(shortName(item.getCategoryId())), item);
                break;
            }
            case EVENT_LIST_ITEM: {
                pageItem = createItem(navigationService.getTimeline().withCategories(shortName(item.getCategoryId())), item);
                break;
            }
            case DAY_LIST_ITEM:
                // A day list needs a target. A null target, or any value other than eventdates or
                // events, builds no page.
                if (item.getNavigationTarget() == null) {
                    break;
                }

                switch (item.getNavigationTarget()) {
                    case "eventdates":
                        // Event dates are also narrowed by the item's event type.
                        pageItem = createItem(navigationService.getAuthenticator().withCategories(shortName(item.getCategoryId())).withCuration(item.getEventTypeEnum()), item);
                        break;
                    case "events":
                        pageItem = createItem(navigationService.getPagePreviewer().categories(shortName(item.getCategoryId())), item);
                        break;
                }
                break;
            case EVENT_DATE_LIST_ITEM: {
                // ALL is the default. It stays in place for a null filter and for any string not
                // listed below, and both all and unknown values give the same scope.
                EventDateListPage.DateFilter dateFilter = EventDateListPage.DateFilter.ALL;
                if (item.getFilter() != null) {
                    switch (item.getFilter()) {
                        case "future":
                            // future maps to FUTURE_OR_ALL, not to a plain future-only scope.
                            dateFilter = EventDateListPage.DateFilter.FUTURE_OR_ALL;
                            break;
                        case "all":
                            dateFilter = EventDateListPage.DateFilter.ALL;
                            break;
                        case "current":
                            dateFilter = EventDateListPage.DateFilter.CURRENT;
                            break;
                        case "today":
                            dateFilter = EventDateListPage.DateFilter.TODAY;
                            break;
                        case "upcoming":
                            dateFilter = EventDateListPage.DateFilter.UPCOMING;
                            break;
                        case "whatsonnow":
                            dateFilter = EventDateListPage.DateFilter.WHATS_ON_NOW;
                            break;
                    }
                }
                // The event-date list combines three narrowing steps: the shortened category, the
                // item's event type and the date scope chosen above.
                pageItem = createItem(navigationService.getInputHandler().withCategories(shortName(item.getCategoryId())).withCuration(item.getEventTypeEnum()).withScope(dateFilter), item);
                break;
            }
            case PERSON_LIST_ITEM: {
                // Person lists are filtered by the item's person function id, which is passed on
                // without shortening.
                pageItem = createItem(navigationService.getDatabase().personFunctionIds(item.getPersonFunctionId()), item);
                break;
            }
            case TRADEMARK_LIST_ITEM: {
                pageItem = createItem(navigationService.getPlaybackQueue().setCategoryIds(shortName(item.getCategoryId())), item);
                break;
            }
            case PRODUCT_LIST_ITEM: {
                pageItem = createItem(navigationService.getCacheStats().setCategoryIds(shortName(item.getCategoryId())), item);
                break;
            }
            case JOB_OFFER_LIST_ITEM: {
                pageItem = createItem(navigationService.getNavigator().categoryIds(shortName(item.getCategoryId())), item);
                break;
            }
            case NEWS_LIST_ITEM: {
                pageItem = createItem(navigationService.getPageTransitions()
                        .categories(shortName(item.getCategoryId()))
                        .sources(item.getNewsSourceId())
                        .groupMode(item.getContentType()), item);
                break;
            }
            case CATEGORY_LIST_ITEM: {
                // buildCategory goes through its own builder, so the page id is set here. This
                // page gets no key2 or colour from createItem.
                pageItem = buildCategory(item);
                if (pageItem != null) {
                    pageItem.setPageId(item.getItemId());
                }
                break;
            }
            case ORGANIZATION_FAVORITE_LIST_ITEM: {
                // The favourite lists reuse the builders of the matching full lists, switched to
                // favourites, and take no category filter.
                pageItem = createItem(navigationService.getMediaPlayer().withListFilter(ListFilter.FAVORITES), item);
                break;
            }
            case EVENT_DATE_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getInputHandler().enableHeader(), item);
                break;
            }
            case PERSON_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getDatabase().personFunctionIds(item.getPersonFunctionId()).enableFavoritesOnly(), item);
                break;
            }
            case PRODUCT_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getCacheStats().enableFavoritesOnly(), item);
                break;
            }
            case TRADEMARK_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getPlaybackQueue().favoritesOnly(), item);
                break;
            }
            case JOB_OFFER_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getNavigator().favoritesOnly(), item);
                break;
            }
            case NEWS_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getPageTransitions().favoritesOnly(), item);
                break;
            }
            case CATEGORY_FAVORITE_LIST_ITEM: {
                pageItem = createItem(navigationService.getNavigation().setOnlyFavorites(true), item);
                break;
            }
            case NOTE_LIST_ITEM: {
                pageItem = createItem(navigationService.getEncryption(), item);
                break;
            }
            case CALENDAR_ITEM_LIST_ITEM: {
                CalendarListPage.FilterType type = CalendarListPage.FilterType.ALL;
                // Comparing from the literal makes a null filter fall through to ALL. Only
                // organization and eventdate narrow the calendar.
                if ("organization".equals(item.getFilter()))
                    type = CalendarListPage.FilterType.EXHIBITOR;
                else if ("eventdate".equals(item.getFilter()))
                    type = CalendarListPage.FilterType.EVENT_DATE;
                pageItem = createItem(navigationService.getSchedule().filter(type), item);
                break;
            }
            case ROUTING_ITEM: {
                pageItem = createItem(navigationService.getVibrator(), item);
                break;
            }
            case GLOBAL_SEARCH_ITEM: {
                // The app config flag picks one of two search page builders, and both get the same
                // shared fields.
                if (AppHolder.getService().getAppConfig().isAlternativeSearchEnabled())
                    pageItem = createItem(navigationService.getTableAdapter(), item);
                else
                    pageItem = createItem(navigationService.getPageItemFactory(), item);
                break;
            }
            case WHERE_AM_I_ITEM: {
                pageItem = createItem(navigationService.getMediaPlayer().withCellMode(ExhibitorCellManager.CellMode.SOLRARIX_WHEREAMI), item);
                break;
            }
            case UPDATE_DATA_ITEM: {
                pageItem = createItem(navigationService.getConfig(), item);
                break;
            }
            case SELFIECAM_ITEM: {
                pageItem = createItem(navigationService.getEventBus(), item);
                break;
            }
            case MATCHMAKING_ITEM: {
                pageItem = createItem(navigationService.getSearchHistory(), item);
                break;
            }
            case QRCODE_SCANNER_ITEM: {
                pageItem = createItem(navigationService.getImageLoader(), item);
                break;
            }

            case HALL_LIST_ITEM: {
                if (item.getNavigationTarget() == null) {
                    break;
                }
                HallLinkCellManager.NavigationTarget navigationTarget = null;
                // Maps the target string to the hall cell manager's target. An unknown string
                // leaves it null.
                switch (item.getNavigationTarget()) {
                    case "solrarix":
                        navigationTarget = HallLinkCellManager.NavigationTarget.SOLRARIX;
                        break;
                    case "standregistrations":
                        navigationTarget = HallLinkCellManager.NavigationTarget.STAND_BINDINGS;
                        break;
                    case "organizations":
                        navigationTarget = HallLinkCellManager.NavigationTarget.EXHIBITORS;
                        break;
                }
                // The halls are filtered by the item's category, shortened to the part after the
                // last dot like the other filter keys. An unknown or missing target builds no page.
                String hall = shortName(item.getCategoryId());
                if (navigationTarget != null) {
                    pageItem = createItem(navigationService.getAnalytics().withSortMode(navigationTarget).withFilterIds(hall), item);
                }
                break;
            }
            case SOLRARIX_ITEM: {
                // The new hall plan flag picks the builder. This path skips createItem, so the
                // page gets only title and subtitle, with no button title, icon or colour, and its
                // page id is set afterwards.
                pageItem = (AppHolder.getService().getAppConfig().useNewHallPlan() ? navigationService.getResources() : navigationService.getPreferences())
                        .setTitle(item.getLabel()).setSubtitle(item.getSubtitle()).build();
                pageItem.setPageId(item.getItemId());
                break;
            }
            case DETAIL_ITEM: {
                if (item.getEntityType() != null) {
                    PageItemBuilder detailBuilder = null;
                    // Each entity type is checked against the Realm class that holds it before its
                    // detail builder is used. A missing entity, an unknown type or a null type
                    // builds no page.
                    switch (item.getEntityType()) {
                        case "joboffer":
                            if (realmIdExists(MyScheduleEntry.class, item.getEntityId()))
                                detailBuilder = navigationService.getTheme().setJobOfferId(item.getEntityId());
                            break;
                        case "person":
                            if (realmIdExists(ContentEntityRealm.class, item.getEntityId()))
                                detailBuilder = navigationService.getBillingState().setPersonId(item.getEntityId());
                            break;
                        case "product":
                            if (realmIdExists(RealmProduct.class, item.getEntityId()))
                                detailBuilder = navigationService.getImageDecoder().setProductId(item.getEntityId());
                            break;
                        case "news":
                            if (realmIdExists(NewsItem.class, item.getEntityId()))
                                detailBuilder = navigationService.getCookieStore().withNewsItemId(item.getEntityId());
                            break;
                        case "eventdate":
                            if (realmIdExists(CachedAccount.class, item.getEntityId()))
                                detailBuilder = navigationService.getTextFormatter().itemId(item.getEntityId());
                            break;
                        case "event":
                            if (realmIdExists(CachedProfile.class, item.getEntityId()))
                                detailBuilder = navigationService.getRenderer().withEventId(item.getEntityId());
                            break;
                        case "trademark":
                            if (realmIdExists(Trademark.class, item.getEntityId()))
                                detailBuilder = navigationService.getLocale().withTrademarkId(item.getEntityId());
                            break;
                        case "customentity":
                            if (realmIdExists(CustomEntity.class, item.getEntityId()))
                                detailBuilder = navigationService.getBookmarks().detailPageId(item.getEntityId());
                            break;
                        case "organization":
                            if (realmIdExists(ExhibitorRealm.class, item.getEntityId()))
                                detailBuilder = navigationService.getImageCache().setOrganizationId(item.getEntityId());
                            break;
                    }
                    if (detailBuilder != null) {
                        pageItem = createItem(detailBuilder, item);
                    }
                }
                break;
            }
        }
        if (pageItem != null) {
            // The key is set after the build, so every stored page carries its item's id as key as
            // well as page id.
            pageItem.setKey(item.getItemId());
            attachAndStore(item, pageItem);
        }
    }

    private void attachAndStore(FlexNaviItem item, PageItem pageItem) {
        // The share context is copied only when the item has one, so a null never overwrites a
        // value already on the page item.
        ShareContext shareContext = item.getShareContext();
        if (shareContext != null) {
            pageItem.setShareContext(shareContext);
        }
        // Passes the finished page item to the page manager's removePageItem. This is the last
        // step for every page built from an item.
        navigationService.removePageItem(pageItem);
    }

    /**
     * Fills in the fields shared by all pages: the page id from the item's realm id, the title,
     * the button title, the subtitle, the icon key and the colour. Type-specific settings must already
     * be on the builder.
     */
    private <B extends PageItemBuilder<B, T>, T extends PageItem> PageItem createItem(PageItemBuilder<B, T> builder, FlexNaviItem item) {
        // The type-specific builder is built here, so the shared fields go onto the same builder
        // before build creates the page.
        PageItem pageItem = builder
                .setPageId(item.getItemId())
                .setTitle(item.getLabel())
                .setButtonTitle(item.getButtonTitle())
                .setSubtitle(item.getSubtitle())
                .build();
        // The menus show the item's icon and colour.
        pageItem.setKey2(item.getIcon());
        // The colour string is copied as it is, including null, and no parsing happens here.
        pageItem.setColorHex(item.getBackgroundColor());
        return pageItem;
    }

    // Returns the part after the last dot, trimmed.
    private String shortName(String name) {
        // Without a dot the name is returned unchanged and not trimmed, and null passes through as
        // null. Example: " hall.A2 " gives "A2", while "A2 " stays "A2 ".
        if (name != null && name.contains(".")) {
            return name.substring(name.lastIndexOf(".") + 1).trim();
        } else {
            return name;
        }
    }
}
