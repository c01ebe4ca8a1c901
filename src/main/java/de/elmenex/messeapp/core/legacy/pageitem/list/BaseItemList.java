/*
 * Base for list pages: it turns its own settings into the argument bundle of a list fragment,
 * hands that fragment the rows that subclasses load through loadItems and optionally
 * fetchNextPage, and supplies sponsor banner places from sanitized keys. Loaded rows pass through
 * an optional transformer and are kept as the page's data, which getData exposes read-only. During
 * multi-selection it decides for each menu item whether the favorite, visited or schedule actions
 * apply, using the entries the realm list's state holder returns for the selected rows, and writes
 * changes back through that realm list. createFragment must run before any method that uses
 * listFragment.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.legacy.listengine.recycler.ListTouchHelper;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;
import de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar.FilterBar;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import app.ui.ActionModeCallback;
import app.di.AppServices;
import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import app.res.AppHolder;
import app.res.AppSettings;
import app.res.DimenResourceIds;
import app.LayoutIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import banner.BannerPlace;
import app.ui.binding.ItemImageTextsBinding;
import errors.UnsupportedOperationError;
import app.value2.Code;
import app.value2.LoadingArgs;
import ui.filterbar.FilterBarCustomizer;
import io.realm.RealmObject;
import io.realm.Realm;
import app.list3.DataHolder;
import app.list3.ListSource;
import app.listing2.ListFragmentViews;
import app.listing2.RecyclerListFragment;
import app.mapping3.Bounds;
import app.mapping3.ConfigHolder;
import app.mapping3.ListTransformer;
import app.mapping3.PositionListener;
import app.mapping3.StringListener;
import app.mapping3.TextPair;
import app.sync3.ScheduleEntry;
import app.pages.PageItem;
import app.pages.PageManager2;
import app.realm.list.RealmListBase;
import app.data.Repository;
import app.data.RepositoryBuilder;
import app.data.Store;
import app.sponsor2.SponsorBannerProvider;
import app.rx.RxStream;
import text.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

public abstract class BaseItemList<T> extends PageItem
    implements DataHolder<T>, ListSource<T>, ListTouchHelper.ViewIdProvider<T>, StringListener, ActionModeCallback {

  /**
   * Shared by all list pages, so each tag that nextFragmentTag hands out in the process differs
   * from the earlier ones.
   */
  private static int fragmentCounter;
  protected PageManager2 pageManager;
  /**
   * Null until createFragment runs; setBackgroundColor and the action mode methods read it, so
   * they need the fragment to exist.
   */
  protected RecyclerListFragment<T> listFragment;
  protected SponsorBannerProvider sponsorBannerProvider;
  /**
   * Set to QUERY_OPEN by the constructor and handed into the fragment arguments.
   */
  protected MaterialSearchView.SearchViewMode searchViewMode;
  /**
   * Raw sponsor keys; sanitizeKey rewrites them before use, and a null key means no banner of that
   * kind.
   */
  protected String tabBarSponsorKey;
  protected String splashSponsorKey;
  protected String sandwichSponsorKey;
  /**
   * The default empty-state layout, which getEmptyViewResId returns unless a subclass overrides
   * it.
   */
  protected int emptyLayoutResId = LayoutIds.emptyListLayout;
  protected boolean listSelectable;
  protected boolean enterSelectionModeOnStart;
  /**
   * Read into the fragment arguments; BaseListBuilder.build overwrites it only when a swipe value
   * was given to the builder.
   */
  protected boolean swipeToRefresh;
  protected String initialFilter;
  protected boolean noOptionsMenu;
  /** Whether the list fragment shows its header (the title above the rows); handed on as hideHeader. */
  protected boolean headerVisible = true;
  /**
   * Handed to the fragment as its on-scroll listener.
   */
  protected PositionListener positionListener;
  /**
   * When false, the list fragment does not load when it creates its adapter; the page starts its
   * loads itself through {@link #loadList}.
   */
  protected boolean autoLoadEnabled = true;
  /** The position of the row the page keeps as selected, -1 for none (the grid pages clear it when they start). */
  protected int selectedPosition = -1;
  /** Whether a sectioned list shows its fast-scroll index (the list fragment reads it). */
  protected boolean indexEnabled = true;
  /**
   * Null until the first load delivers rows; getData answers an empty list until then.
   */
  private List<T> data;
  /**
   * Applied to each delivered list before it is stored; when null, the list is stored as
   * delivered.
   */
  private ListTransformer<T> listTransformer;

  protected BaseItemList(PageManager2 pageManager, SponsorBannerProvider sponsorBannerProvider) {
    this.pageManager = pageManager;
    this.sponsorBannerProvider = sponsorBannerProvider;
    searchViewMode = MaterialSearchView.SearchViewMode.QUERY_OPEN;
    // Registration lets the @Subscribe method below receive Code events from the default bus.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onViewCreated(@NonNull View view) {
    super.onViewCreated(view);

    FilterBar filterView = (FilterBar) view.findViewById(ResourceIdsPrimary.filterBar);
    // Layouts without a filter bar skip the rest.
    if (filterView == null) {
      return;
    }
    // Only pages that implement FilterBarCustomizer get a configured, visible bar; for all others
    // it is hidden.
    if (this instanceof FilterBarCustomizer) {
      FilterBarCustomizer customizer = (FilterBarCustomizer) this;
      customizer.configure(filterView);
      filterView.setVisibility(View.VISIBLE);
    } else {
      filterView.setVisibility(View.GONE);
    }
  }

  /**
   * Goes through getEmptyTextRes, so a subclass that overrides the resource id also changes this
   * text.
   */
  public String getEmptyText() {
    return AppUtils.resString2(getEmptyTextRes());
  }

  /** The empty state's text (see getEmptyText); pages in a favourites mode answer their own. */
  public int getEmptyTextRes() {
    return StringIds.emptyListText;
  }

  /**
   * The title the list fragment shows (the page's title; pages in a favourites mode answer their
   * own). Not an override of getTitle, which Kotlin subclasses could not inherit beside the title
   * property.
   */
  public String getTitle7() {
    return getTitle();
  }

  /** The layout the list fragment shows while the list is empty; pages in a favourites mode answer their own. */
  public int getEmptyViewResId() {
    return emptyLayoutResId;
  }

  /**
   * 0 means no icon; showTooltip hides the image view in that case.
   */
  @DrawableRes
  public int getEmptyIconRes() {
    return 0;
  }

  @Override
  public int getDefaultLayoutRes() {
    return 0;
  }

  /**
   * By default only favorites are allowed, so the schedule and visited actions stay hidden in
   * selection mode unless a subclass widens this set.
   */
  protected Set<Capability> getCapabilities() {
    return Collections.singleton(Capability.FAVORITE);
  }

  /**
   * The realm-backed list behind the rows; the selection actions resolve ids, read entry states
   * and write favorite, visited and schedule changes through it.
   */
  protected abstract RealmListBase<? extends RealmObject, ? extends Repository, ? extends RepositoryBuilder<?, ?, Realm>>
  getRealmList();

  @Override
  public BannerPlace getSplashSponsor() {
    // Pages inside a view pager get no splash banner, and a missing key also yields null.
    if (isViewPagerPage()) return null;
    String sanitizedKey = sanitizeKey(splashSponsorKey);
    if (sanitizedKey == null) return null;
    return sponsorBannerProvider.createSplashBannerPlace(sanitizedKey);
  }

  @Override
  public BannerPlace getSandwichSponsor() {
    String sanitizedKey = sanitizeKey(sandwichSponsorKey);
    if (sanitizedKey == null) return null;
    return sponsorBannerProvider.createSandwichBannerPlace(sanitizedKey);
  }

  @Override
  public BannerPlace getTabBarSponsor() {
    if (isViewPagerPage()) return null;
    String sanitizedKey = sanitizeKey(tabBarSponsorKey);
    if (sanitizedKey == null) return null;
    return sponsorBannerProvider.createPlace(sanitizedKey, "SponsorTabBar");
  }

  void setTabBarSponsorKey(String key) {
    tabBarSponsorKey = key;
  }

  void setSplashKey(String key) {
    this.splashSponsorKey = key;
  }

  void setSandwichKey(String key) {
    this.sandwichSponsorKey = key;
  }

  public void setInitialFilter(String filter) {
    initialFilter = filter;
  }

  protected void setNoOptionsMenu(boolean noOptionsMenu) {
    this.noOptionsMenu = noOptionsMenu;
  }

  void setPositionListener(PositionListener positionListener) {
    this.positionListener = positionListener;
  }

  void setListTransformer(ListTransformer<T> listTransformer) {
    this.listTransformer = listTransformer;
  }

  // Transliterates German umlauts and replaces all other unsupported characters with '_'
  @Nullable
  private String sanitizeKey(String key) {
    if (key != null) {
      // Example: Messe Köln becomes Messe Koeln and then Messe_Koeln, because the space is outside
      // the kept set of letters, digits, '/', '_' and '.'.
      return key
          .replace("ß", "ss")
          .replace("ä", "ae")
          .replace("Ä", "Ae")
          .replace("ö", "oe")
          .replace("Ö", "Oe")
          .replace("ü", "ue")
          .replace("Ü", "Ue").replaceAll("[^a-zA-Z0-9/_.]", "_");
    }
    // A null key yields null, which each banner getter passes on as no banner.
    return null;
  }

  @Override
  public String nextFragmentTag() {
    // The tag is built from the counter before it is incremented: the first call in the process
    // gives listFragment_0 and leaves the counter at 1. The stored tag is what loadList posts and
    // onListWillLoadEvent compares against.
    String tag = "listFragment_" + fragmentCounter;
    setFragmentTag(tag);
    fragmentCounter++;
    return getFragmentTag();
  }

  @Override
  protected Fragment createFragment() {
    // The bundle is built at this point, so it holds the page settings as they stand when the
    // fragment is created.
    listFragment = ((ListFragmentViews.ListFragmentBuilder) ListFragmentViews.builder()
        .arg(buildArguments()))
        .build();

    return listFragment;
  }

  public void setBackgroundColor(@ColorInt int color) {
    // Before the fragment has created its view there is nothing to colour, and the call does
    // nothing.
    View view = listFragment.getView();
    if (view != null) {
      view.setBackgroundColor(color);
    }
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  /** The app's realms as the service locator holds them: the topic's (default) and the user content's (user). */
  protected AppServices getRealmManager() {
    return AppHolder.getService();
  }

  /**
   * The realms of the activity that shows this page: the topic's (primary), which the rows are
   * queried from, and the user content's (default), which the stores keep the user's marks in.
   */
  protected RealmHolder getRealmHolder() {
    // The activity is read once here; the returned holder asks that same activity for its realms
    // on every call.
    final BaseActivity activity = getCurrentActivity();
    return new RealmHolder() {
      @Override
      public Realm getPrimaryRealm() {
        return activity.getRealm();
      }

      @Override
      public Realm getDefaultRealm() {
        return activity.getSecondaryRealm();
      }
    };
  }

  public boolean isIndexEnabled() {
    return indexEnabled;
  }

  public boolean isAutoLoadEnabled() {
    return autoLoadEnabled;
  }

  /**
   * Asks this page's list fragment (found by the fragment tag) to load the items again, with its
   * progress view when showProgress is set.
   */
  protected void loadList(boolean showProgress) {
    EventBus.getDefault().post(new LoadingArgs(getFragmentTag(), showProgress));
  }

  protected void clearData() {
    // Only a page that has loaded before is reset to an empty list; one that never loaded stays
    // null. getData returns an empty list in both cases.
    if (data != null) {
      data = Collections.emptyList();
    }
  }

  @Override
  public final void load(final ItemsCallback<T> callback, @Nullable String query) {
    // Paging path: fetchNextPage throws unless a subclass overrides it. The delivered list
    // replaces the stored data rather than being appended to it here; the callback receives the
    // stored list and the hook receives the read-only view.
    fetchNextPage(data -> {
      if (listTransformer != null) {
        this.data = listTransformer.transform(data);
      } else {
        this.data = data;
      }
      callback.setItems(this.data);
      onNextPageLoaded(getData());
    }, query);
  }

  @Override
  public final void loadAsync(final ItemsCallback<T> callback, @Nullable String query) {
    // First-page path through loadItems; the rows are stored as in load, and then
    // onFirstPageLoaded runs.
    loadItems(data -> {
      if (listTransformer != null) {
        this.data = listTransformer.transform(data);
      } else {
        this.data = data;
      }
      callback.setItems(this.data);
      onFirstPageLoaded(getData());
    }, query);
  }

  /**
   * Subclasses deliver their rows through callback.onDataLoaded; loadAsync always passes a
   * non-null callback.
   */
  protected abstract void loadItems(@Nullable DataCallback<T> callback, @Nullable String query);

  /**
   * Default for pages that do not page their data; calling load on such a page ends in
   * UnsupportedOperationError.
   */
  protected void fetchNextPage(@Nullable DataCallback<T> callback, @Nullable String query) {
    throw new UnsupportedOperationError("fetchNextPage muss für paginierte Listen implementiert werden");
  }

  /**
   * Both hooks are empty by default and receive the read-only view of the stored rows.
   */
  protected void onFirstPageLoaded(List<T> data) {
  }

  protected void onNextPageLoaded(List<T> data) {
  }

  protected Bundle buildArguments() {
    // View-pager pages pass a null title.
    String title = isViewPagerPage() ? null : getTitle7();
    // The empty layout comes from getEmptyViewResId and the title from getTitle7, so subclass
    // overrides reach the fragment; hideHeader is the inverse of headerVisible, and the status bar
    // setting is read from the app settings at this moment.
    return ListFragmentViews.builder()
        .withPageItemId(getPageId())
        .withPageTitle(title)
        .withListSelectable(listSelectable)
        .withEnterListSelectionModeOnStart(enterSelectionModeOnStart)
        .withSearchViewId(ResourceIdsPrimary.searchView)
        .withEmbeddedMode(isPendingRefresh())
        .withHideHeader(!headerVisible)
        .withSwipeToRefresh(swipeToRefresh)
        .withSearchViewMode(searchViewMode)
        .withChangeStatusBarColor(AppHolder.getService().getSettings().shouldChangeStatusBarColor())
        .withInitialFilter(initialFilter)
        .withEmptyListLayoutResId(getEmptyViewResId())
        .withNoOptionsMenu(noOptionsMenu)
        .withOnScrollListener(positionListener)
        .withViewPagerPage(isViewPagerPage())
        .args();
  }

  @Override
  public void bindText(View view, String text, int maxCharacters) {

  }

  @Override
  public void onValue(String text) {
    // Null or blank queries are not tracked; any other query is sent with the page's analytics
    // name, type and content type.
    if (!AppUtils.isNullOrBlank(text)) {
      TrackingParams params = new TrackingParams(
          getTracking().getAnalyticsPageName(),
          getTracking().getAnalyticsPageType(),
          getTracking().getAnalyticsPageContentType(),
          null,
          null,
          null);
      AnalyticsTracker.getInstance().trackSearch(params, text);
    }
  }

  @Override
  public boolean onCreateActionMode2(ActionMode mode, Menu menu, MenuInflater menuInflater) {
    // Which of the inflated items are visible is decided later, in onPrepareActionMode.
    menuInflater.inflate(DimenResourceIds.listSelectionMenu, menu);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Without an adapter there are no ids and no entries, and every menu item is hidden.
    SectionedListAdapter<T> listAdapter = listFragment.getAdapter();
    // Only the first 50 selected items are checked to decide which actions are shown
    Collection<String> ids = RxStream.fromIterable(listAdapter == null ?
        Collections.<String>emptyList() :
        getRealmList().getInvertedIds(listAdapter.getSelectedIds(), listAdapter.isInverted()))
        .take(50L)
        .toList()
        .get();
    // Each id is looked up in the state holder, and the resulting entries decide which actions
    // apply.
    Store<?, ScheduleEntry> stateHolder = getRealmList().getStateHolder();
    List<ScheduleEntry> entries = RxStream.fromIterable(ids)
        .map(stateHolder::findById)
        .toList()
        .get();

    // An item is shown only while the adapter is in selection mode and the item applies to the
    // entries; ids outside the favorite, visited and schedule groups always count as applicable.
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      if (listAdapter == null) {
        item.setVisible(false);
      } else {
        item.setVisible(listAdapter.isSelecting() && isMenuItemAvailable(item.getItemId(), entries));
      }
    }
    return true;
  }

  private boolean isMenuItemAvailable(int itemId, Collection<ScheduleEntry> entries) {
    boolean available = true;

    if (itemId == ResourceIdsPrimary.actionAddFavorite ||
        itemId == ResourceIdsPrimary.actionRemoveFavorite ||
        itemId == ResourceIdsPrimary.actionAddVisited ||
        itemId == ResourceIdsPrimary.actionRemoveVisited) {
      available = isFavoriteActionAvailable(entries, itemId);
    } else if (itemId == ResourceIdsPrimary.actionAddSchedule ||
        itemId == ResourceIdsPrimary.actionEditSchedule ||
        itemId == ResourceIdsPrimary.actionRemoveSchedule) {
      available = isScheduleActionAvailable(entries, itemId);
    }

    return available;
  }

  /**
   * The entries must agree: adding a favorite needs every entry to be not pending and removing one
   * needs every entry to be pending, so a mix shows neither action. The visited pair works the
   * same way on isEnabled and also needs the VISITED capability and the checkmark setting. No
   * entries means no action.
   */
  private boolean isFavoriteActionAvailable(Collection<ScheduleEntry> entries, int itemId) {
    if (entries.isEmpty()) return false;

    Set<Capability> capabilities = getCapabilities();
    if (itemId == ResourceIdsPrimary.actionAddFavorite) {
      return capabilities.contains(Capability.FAVORITE) &&
          RxStream.fromIterable(entries).allMatch(entry -> !entry.isPending()).get();
    } else if (itemId == ResourceIdsPrimary.actionRemoveFavorite) {
      return capabilities.contains(Capability.FAVORITE) && RxStream.fromIterable(entries).allMatch(ScheduleEntry::isPending).get();
    } else if (itemId == ResourceIdsPrimary.actionAddVisited) {
      return capabilities.contains(Capability.VISITED) && AppHolder.getService().getSettings().isShowCheckmarks() && RxStream.fromIterable(entries).allMatch(entry -> !entry.isEnabled()).get();
    } else if (itemId == ResourceIdsPrimary.actionRemoveVisited) {
      return capabilities.contains(Capability.VISITED) && AppHolder.getService().getSettings().isShowCheckmarks() && RxStream.fromIterable(entries).allMatch(entry -> entry.isEnabled()).get();
    } else {
      return true;
    }
  }

  /**
   * Schedule actions need at least one entry, the SCHEDULE capability and a planning mode other
   * than NONE. Add appears when at least one entry has no items; edit and remove appear only when
   * every entry has items. Example: one entry with no items and one with two items shows only add.
   */
  private boolean isScheduleActionAvailable(Collection<ScheduleEntry> entries, int itemId) {
    if (entries.isEmpty() ||
        !getCapabilities().contains(Capability.SCHEDULE) ||
        AppHolder.getService().getSettings().getPlanningMode() == AppSettings.PlanningMode.NONE) {
      return false;
    }

    if (itemId == ResourceIdsPrimary.actionAddSchedule) {
      return RxStream.fromIterable(entries).anyMatch(scheduleEntry -> scheduleEntry.getItems().isEmpty()).get();
    } else if (itemId == ResourceIdsPrimary.actionEditSchedule) {
      return RxStream.fromIterable(entries).allMatch(scheduleEntry -> !scheduleEntry.getItems().isEmpty()).get();
    } else if (itemId == ResourceIdsPrimary.actionRemoveSchedule) {
      return RxStream.fromIterable(entries).allMatch(scheduleEntry -> !scheduleEntry.getItems().isEmpty()).get();
    } else {
      return true;
    }
  }

  @Override
  public int getViewId(RecyclerOptions recyclerOptions, T t) {
    return 0;
  }

  @Override
  public Bounds getErrorState() {
    return null;
  }

  @Override
  public Bounds getEmptyState() {
    return null;
  }

  @Override
  public int getIconRes(Class<? extends T> clazz) {
    return ResourceIds.defaultItemIcon;
  }

  @Override
  public void handleAction(int i, T t, SectionedListAdapter.ReloadCallback reloadCallback) {
  }

  @Override
  public void onItemClick(View view, T t) {
  }

  @Override
  public boolean isLoading() {
    return true;
  }

  @NonNull
  @Override
  public List<T> getData() {
    // Null before the first load, so an empty list is returned; after that, a read-only view over
    // the stored list, which later loads replace.
    if (data == null) {
      return Collections.emptyList();
    }
    return Collections.unmodifiableList(this.data);
  }

  @Nullable
  @Override
  public ConfigHolder findViewHolderFactory(@NonNull Class<? extends T> clazz) {
    return ConfigHolder.create();
  }

  @Override
  public void showTooltip(@NotNull View view, String title) {
    // An empty title selects the empty-list label and any other title the empty-search label; the
    // icon, title and subtitle are each shown only when that label has a non-zero icon or
    // non-empty text, and are hidden otherwise.
    ItemImageTextsBinding binding = ItemImageTextsBinding.bind(view);

    TextPair.Label label = null;
    if (Strings.isEmpty(title)) {
      label = buildTextPair().first;
    } else {
      label = buildTextPair().second;
    }
    if (label != null && label.iconRes != 0) {
      binding.imageView.setVisibility(View.VISIBLE);
      binding.imageView.setImageResource(label.iconRes);
    } else {
      binding.imageView.setVisibility(View.GONE);
    }
    if (label != null && !Strings.isEmpty(label.title)) {
      binding.titleView.setVisibility(View.VISIBLE);
      binding.titleView.setText(label.title);
    } else {
      binding.titleView.setVisibility(View.GONE);
    }
    if (label != null && !Strings.isEmpty(label.subtitle)) {
      binding.subtitleView.setVisibility(View.VISIBLE);
      binding.subtitleView.setText(label.subtitle);
    } else {
      binding.subtitleView.setVisibility(View.GONE);
    }
  }

  public TextPair buildTextPair() {
    // The first label is built from getEmptyText and getEmptyIconRes, so subclass overrides show
    // in the tooltip; the second uses the fixed empty-search texts and icon. A new pair is built
    // on every call.
    return new TextPair(
        new TextPair.Label(null, getEmptyText(), getEmptyIconRes()),
        new TextPair.Label(
            AppUtils.resString2(StringIds.emptySearchTitle),
            AppUtils.resString2(StringIds.emptySearchText),
            ResourceIds.emptySearchIcon
        )
    );
  }

  @Subscribe
  public void onListWillLoadEvent(Code event) {
    // Receives Code events from the default bus and reacts only to those whose code equals this
    // page's fragment tag; event.code must not be null.
    if (event.code.equals(getFragmentTag())) {

    }
  }

  @Override
  public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
    // The adapter is read from listFragment, so the fragment must already exist.
    final SectionedListAdapter<T> listAdapter = listFragment.getAdapter();

    final int id = menuItem.getItemId();
    if (id == ResourceIdsPrimary.actionAddFavorite) {
      Log.i("ListPageItem", "Add Favorite");
      addFavorite(listAdapter);
      return true;
    } else if (id == ResourceIdsPrimary.actionRemoveFavorite) {
      Log.i("ListPageItem", "Remove Favorite");
      // From 10 selected rows on, removal asks for confirmation first: yes removes, no leaves the
      // selection open. Example: 9 rows are removed at once, 10 rows show the dialog. The schedule
      // and visited removals below use the same threshold.
      if (listAdapter.getSelectedCount() >= 10) {
        String title = AppUtils.resString2(StringIds.removeFavoritesTitle);
        String message = AppUtils.resString2(StringIds.removeFavoritesMessage);
        new AlertDialog.Builder(getCurrentActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> removeFavorite(listAdapter))
            .setNegativeButton(android.R.string.no, (dialog, which) -> {
            })
            .show();
      } else {
        removeFavorite(listAdapter);
      }
      return true;
    } else if (id == ResourceIdsPrimary.actionAddSchedule) {
      Log.i("ListPageItem", "Add Schedule");
      // Adding and editing a schedule both open the same dialog.
      openScheduleDialog(listAdapter);
      return true;
    } else if (id == ResourceIdsPrimary.actionEditSchedule) {
      Log.i("ListPageItem", "Edit Schedule");
      openScheduleDialog(listAdapter);
      return true;
    } else if (id == ResourceIdsPrimary.actionRemoveSchedule) {
      Log.i("ListPageItem", "Remove Schedule");
      if (listAdapter.getSelectedCount() >= 10) {
        String title = AppUtils.resString2(StringIds.removeSchedulesTitle);
        String message = AppUtils.resString2(StringIds.removeSchedulesMessage);
        new AlertDialog.Builder(getCurrentActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> removeSchedule(listAdapter))
            .setNegativeButton(android.R.string.no, (dialog, which) -> {
            })
            .show();
      } else {
        removeSchedule(listAdapter);
      }
      return true;
    } else if (id == ResourceIdsPrimary.actionAddVisited) {
      Log.i("ListPageItem", "Add Visited");
      addVisited(listAdapter);
      return true;
    } else if (id == ResourceIdsPrimary.actionRemoveVisited) {
      Log.i("ListPageItem", "Remove Visited");
      if (listAdapter.getSelectedCount() >= 10) {
        String title = AppUtils.resString2(StringIds.removeVisitedTitle);
        String message = AppUtils.resString2(StringIds.removeVisitedMessage);
        new AlertDialog.Builder(getCurrentActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> removeVisited(listAdapter))
            .setNegativeButton(android.R.string.no, (dialog, which) -> {
            })
            .show();
      } else {
        removeVisited(listAdapter);
      }
      return true;
    }

    // Item ids not matched above are reported as not handled.
    return false;
  }

  private void removeFavorite(SectionedListAdapter<T> adapter) {
    // Each change writes through the realm list, redraws the adapter and ends selection mode; only
    // the two favorite changes also schedule a favorite sync afterwards.
    getRealmList().updateFavorites(false, adapter.getSelectedIds(), adapter.isInverted());
    adapter.notifyDataSetChanged();
    listFragment.finishSelection();

    AppHolder.getService().getFavoriteManager().scheduleSync();
  }

  private void addFavorite(SectionedListAdapter<T> adapter) {
    getRealmList().updateFavorites(true, adapter.getSelectedIds(), adapter.isInverted());
    adapter.notifyDataSetChanged();
    listFragment.finishSelection();

    AppHolder.getService().getFavoriteManager().scheduleSync();
  }

  private void removeVisited(SectionedListAdapter<T> adapter) {
    getRealmList().updateVisited(false, adapter.getSelectedIds(), adapter.isInverted());
    adapter.notifyDataSetChanged();
    listFragment.finishSelection();
  }

  private void addVisited(SectionedListAdapter<T> adapter) {
    Set<String> selectedIds = adapter.getSelectedIds();
    getRealmList().updateVisited(true, selectedIds, adapter.isInverted());
    adapter.notifyDataSetChanged();
    listFragment.finishSelection();
  }

  protected void removeSchedule(final SectionedListAdapter<T> adapter) {
    // Passes null as the schedule for the selected rows; the method is protected, so subclasses
    // can replace this removal.
    getRealmList().updateSchedules(null, adapter.getSelectedIds(), adapter.isInverted());

    adapter.notifyDataSetChanged();
    listFragment.finishSelection();
  }

  private void openScheduleDialog(SectionedListAdapter<T> adapter) {
    // Selection mode stays open until the dialog's callback runs, which then redraws the adapter
    // and ends the selection.
    Collection<String> ids = getRealmList().getInvertedIds(adapter.getSelectedIds(), adapter.isInverted());

    pageManager.getUiState()
        .withExhibitorIds(ids)
        .withHighlightUpcomingDates(true)
        .withCallback(() -> {
                adapter.notifyDataSetChanged();
                listFragment.finishSelection();
              }
        )
        .build()
        .open();
  }

  @Override
  public Set<Integer> getSelectedIds() {
    // Always empty; the selected rows are tracked by the adapter.
    return Collections.emptySet();
  }

  /** A page's two realms (see getRealmHolder). */
  public interface RealmHolder {
    Realm getPrimaryRealm();

    Realm getDefaultRealm();
  }

  /**
   * How loadItems and fetchNextPage hand their rows back to loadAsync and load.
   */
  public interface DataCallback<T> {
    void onDataLoaded(List<T> data);
  }

  /**
   * What a page allows in selection mode; getCapabilities returns the set, and the menu
   * availability checks read it.
   */
  public enum Capability {
    FAVORITE,
    SCHEDULE,
    VISITED
  }
}
