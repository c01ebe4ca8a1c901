/*
 * Shows the list data of one page in a RecyclerView through a sectioned adapter, adding debounced
 * search, optional pull-to-refresh, banner ads, a fast scroller and loading of more items on
 * scroll. The data source is the page item that pageId names in the page manager, looked up again
 * on every call rather than cached. In lifecycle order, onAttach stores the context, initData
 * decides whether search is offered and initialises the source, and onCreateView builds the banner
 * helper, finds the activity's search view and registers on the EventBus. onViewCreated binds the
 * layout fields, and onViewsReady then creates the adapter or, if one survived, wires the list at
 * once. The adapter calls back through refresh(), which sets up the RecyclerView the first time,
 * and several stages post EventBus events tagged with this fragment's tag.
 */
package de.elmenex.messeapp.core.legacy.listengine.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;

import app.pages.PageItem;
import app.res.AppHolder;
import app.res.MainResourceIds;
import app.MenuIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import banner.BannerHelper;
import banner.BannerPlace;
import app.list3.ListSource;
import app.mapping3.Bounds;
import app.mapping3.PositionListener;
import app.mapping3.StringListener;
import app.value2.Code;
import app.value2.Label;
import app.value2.LoadingArgs;
import app.value2.Note;
import app.value2.Title;


import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class RecyclerListFragment<T> extends Fragment implements MaterialSearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener, ActionMode.Callback,
        SectionedListAdapter.RefreshListener, MaterialSearchView.SearchViewCallback {
    /**
     * When set, receives the dx/dy delta of every scroll of the list, through a listener added in
     * setupRecyclerView.
     */
    @FragmentArg
    protected PositionListener scrollCallback;
    /**
     * Only DONE lets InfiniteScrollListener start another load; it switches to LOADING before
     * calling loadMore.
     */
    public enum LoadState2 {
        DONE,
        LOADING,
        ERROR
    }
    /**
     * When layoutManagerProvider is set, its manager replaces the default vertical
     * LinearLayoutManager; infinite scrolling is only installed if the result is a
     * LinearLayoutManager.
     */
    public interface LayoutManagerProvider {
        RecyclerView.LayoutManager createLayoutManager(Context context);
    }
    /**
     * While the search view is open, the status bar is black unless restoreStatusBar is off or the
     * mode is ALWAYS_OPEN; closing puts back the colour saved in onCreateView. Opening posts a
     * Label event and closing posts a Note event, each carrying this fragment's tag.
     */
    private class SearchViewListener implements MaterialSearchView.OnSearchViewListener {
        @Override
        public void onSearchViewOpened() {
            Log.d("RecyclerView", "search view opened");
            if (restoreStatusBar && searchViewMode != MaterialSearchView.SearchViewMode.ALWAYS_OPEN &&
                    getActivity() != null) {
                getActivity().getWindow().setStatusBarColor(Color.BLACK);
            }
            EventBus.getDefault().post(new Label(getTag()));
        }
        @Override
        public void onSearchViewClosed() {
            Log.d("RecyclerView", "search view closed");
            restoreStatusBarColor();
            EventBus.getDefault().post(new Note(getTag()));
        }
    }
    /**
     * Keeps the previous visible range so that positions which scrolled out at either end can be
     * reported to the banner helper; it also starts loading more once the end of the items is
     * visible.
     */
    private class InfiniteScrollListener extends RecyclerView.OnScrollListener {
        /**
         * With these start values the first event normally just records the range: no position
         * exceeds MAX_VALUE, and only a reported -1 is below 0.
         */
        private int firstVisible = Integer.MAX_VALUE, lastVisible = 0;
        /**
         * Reports a position as hidden only when the adapter marks it as an ad and the layout
         * manager still holds a view for it; positions whose views were already recycled are
         * skipped.
         */
        private void highlightItem(LinearLayoutManager layoutManager, int position) {
            View view = layoutManager.findViewByPosition(position);
            if (adapter.isAdPosition(position) && view != null) {
                actionHelper.onItemHidden(view);
            }
        }
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (actionHelper != null) {
                // The cast holds because this listener is only added when the layout manager is a
                // LinearLayoutManager.
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) RecyclerListFragment.this.recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: the range moves from 3..10 to 5..12, so this loop reports 3 and 4 and
                // the next loop does not run; moving back to 1..8 reports 12, 11, 10 and 9
                // instead.
                if (firstVisibleItem > firstVisible) {
                    for (int i = firstVisible; i < firstVisibleItem; i++) {
                        highlightItem(layoutManager, i);
                    }
                }
                if (lastVisibleItem < lastVisible) {
                    for (int i = lastVisible; i > lastVisibleItem; i--) {
                        highlightItem(layoutManager, i);
                    }
                }
                firstVisible = firstVisibleItem;
                lastVisible = lastVisibleItem;
                // load more items once the end of the list is reached,
                // unless loading has already been started
                if (loadState == LoadState2.DONE && adapter.sectionInfo.changed &&
                        lastVisibleItem >= adapter.items.size() - 1) {
                    // Example: with 20 items the load starts once position 19 is visible; with no
                    // items the threshold is -1, so any scroll event qualifies.
                    loadState = LoadState2.LOADING;
                    adapter.loadMore();
                }
            }
        }
    }
    /**
     * Set in onAttach; several methods cast it to Activity.
     */
    private Context context;
    private ViewGroup rootView;
    protected RelativeLayout rootLayout;
    protected SwipeRefreshLayout swipeRefresh;
    protected ViewGroup headerContainer;
    protected View contentView;
    /**
     * Stays null until setupRecyclerView runs; refresh() uses that null to trigger the setup, and
     * performSearch returns early while it is null.
     */
    private RecyclerListView recyclerView;
    protected SectionedListAdapter<T> adapter;
    protected LayoutManagerProvider layoutManagerProvider;
    private ListTouchHelper<T> touchHelper;
    /**
     * Built in onCreateView, started and stopped with onStart/onStop and with action modes, and
     * destroyed in onDestroyView.
     */
    private BannerHelper actionHelper;
    /**
     * Key for the page manager lookup in findListData; when it does not name a BaseItemList, the
     * lookup yields null.
     */
    @FragmentArg protected String pageId;
    @FragmentArg protected String title;
    @FragmentArg protected boolean inverted;
    @FragmentArg protected boolean sectioned;
    @FragmentArg protected boolean hideHeader;
    @FragmentArg protected boolean pullToRefresh;
    @FragmentArg protected int searchViewId;
    @FragmentArg protected boolean restoreStatusBar;
    @FragmentArg protected String searchQuery;
    @FragmentArg protected MaterialSearchView.SearchViewMode searchViewMode = MaterialSearchView.SearchViewMode.QUERY_OPEN;
    protected MaterialSearchView searchView;
    /**
     * Computed once in initData; menu creation, search restoring and cleanup all check it.
     */
    protected boolean searchable;
    @FragmentArg protected int layoutRes = MainResourceIds.fragment_list2;
    /**
     * The last trimmed query. It filters out repeated text changes, is put back into the search
     * view in onResume and onStart, and is cleared in onDestroy.
     */
    private String lastQuery = "";
    /**
     * Only the first restore in onStart passes true as showSearch's second argument.
     */
    private boolean firstStart = true;
    /**
     * Once set by onSaveInstanceState, it stays true, and onDestroy then leaves the data manager
     * open.
     */
    protected boolean stateSaved;
    @FragmentArg protected boolean embedded;
    private ViewGroup progressContainer;
    private ProgressBar progressBar;
    LoadState2 loadState = LoadState2.DONE;
    /**
     * Captured in onCreateView before the search view can blacken the bar.
     */
    @ColorInt private int statusBarColor;

    /**
     * Created with the Looper of the thread that constructs the fragment; it only carries
     * debounced search runnables, which is why clearing all of its callbacks is safe to do.
     */
    private Handler handler = new Handler();
    /**
     * The raw, untrimmed query goes first to the page through its StringListener side and then to
     * the adapter. The one-off refresh listener scrolls to the top, redraws, and reinstalls this
     * fragment as the refresher, so later refreshes go through refresh() again.
     */
    private void performSearch(String query) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        StringListener listener = findListData();
        if (listener != null) {
            listener.onValue(query);
        }
        adapter.reloadWith(query, new SectionedListAdapter.RefreshListener() {
            @Override
            public void refresh() {
                // scroll to top
                recyclerView.scrollToPosition(0);
                adapter.notifyDataSetChanged();
                adapter.setRefresher(RecyclerListFragment.this);
            }
        });
    }

    /**
     * Only called from onPause when the context is an Activity; without a focused view there is no
     * window token and nothing is hidden.
     */
    private void hideKeyboard() {
        Activity activity = (Activity) context;
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * A pending searchQuery argument is applied once and then nulled, so building the menu again
     * does not reapply it.
     */
    private void setupSearchView() {
        if (!TextUtils.isEmpty(searchQuery)) {
            searchView.setQuery(searchQuery, false);
            searchView.showSearch(false, false);
            searchQuery = null;
        }
        searchView.setHint(context.getString(StringIds.search_hint));
        Resources res = context.getResources();
        searchView.setCloseIcon(
                ResourcesCompat.getDrawable(res, ResourceIds.ic_close, context.getTheme()));
        searchView.setSuggestionsEnabled(false);
        searchView.setSearchViewMode(searchViewMode);
        // In ALWAYS_OPEN mode the search view shows a hamburger icon with this fragment as its
        // callback.
        if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN) {
            searchView.setNavigationIcon(MaterialSearchView.IconType.HAMBURGER, this);
        }
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchViewListener(new SearchViewListener());
    }

    /**
     * Uses the same conditions as onSearchViewOpened, so the colour is only restored where it
     * could have been changed.
     */
    private void restoreStatusBarColor() {
        if (restoreStatusBar && searchViewMode != MaterialSearchView.SearchViewMode.ALWAYS_OPEN &&
                getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(statusBarColor);
        }
    }

    /**
     * The support action bar is used when present; a plain activity's action bar is the fallback,
     * and no title is set when the header is hidden or the title is null.
     */
    private void updateActionBarTitle() {
        if (hideHeader || title == null) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().setTitle(title);
            }
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().setTitle(title);
        }
    }

    BannerHelper getActionHelper() {
        return actionHelper;
    }

    /**
     * Unchecked cast: a missing page gives null, and a page that is not a ListSource fails with
     * ClassCastException.
     */
    protected ListSource<T> getDataManager() {
        return (ListSource<T>) findListData();
    }

    protected ListTouchHelper.ItemClickListener<T> getListHelper() {
        return (ListTouchHelper.ItemClickListener<T>) findListData();
    }

    /**
     * Looks the page up again on every call, so callers always see the current registration.
     */
    @Nullable
    protected BaseItemList<?> findListData() {
        PageItem pageItem = AppHolder.getService().getPageManager().findPageItem(pageId);
        return (pageItem instanceof BaseItemList) ? (BaseItemList<?>) pageItem : null;
    }

    public SectionedListAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * On the first view creation a new adapter is made, and its list is attached when refresh()
     * first runs. If the adapter outlives the view, the new view is wired to it directly.
     */
    @AfterViews
    protected void onViewsReady() {
        if (adapter == null) {
            createAdapter();
        } else {
            setupRecyclerView();
        }
    }

    /**
     * searchQuery is passed as the adapter's initial query; refresh() is routed back here before
     * any reload starts.
     */
    protected void createAdapter() {
        adapter = new SectionedListAdapter<>(this, inverted, hideHeader, sectioned, searchQuery);
        adapter.setRefresher(this);
        // A page that starts its own loads (autoLoadEnabled off) is not loaded here.
        BaseItemList<?> page = findListData();
        if (page != null && !page.isAutoLoadEnabled()) return;
        adapter.reloadData();
    }

    @AfterInject
    protected void initData() {
        // Posted before the data source is touched, carrying this fragment's tag.
        EventBus.getDefault().post(new Code(getTag()));
        // getDataManager must resolve here, so pageId has to name a registered BaseItemList. The
        // options menu is only offered with a visible header, searchability and a search view id;
        // a list without a search view id (e.g. a tab page built from an empty bundle) has no search.
        searchable = !embedded && getDataManager().isLoading() && searchViewId > 0;
        setHasOptionsMenu(!hideHeader && searchable && searchViewId > 0);
        // init() runs after searchable is computed, so isLoading() above is read before
        // initialisation.
        getDataManager().init();
    }

    /**
     * REUSE runs the body at once on the UI thread and posts it otherwise; without an Activity
     * context, for example before attach, nothing is set up.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void setupRecyclerView() {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // setup list helper; may be null
        ListTouchHelper.ItemClickListener<T> listener = getListHelper();
        // The touch helper is always created but only registered as a touch listener when the page
        // supplies a click listener.
        touchHelper = new ListTouchHelper<>(activity, listener, adapter);
        recyclerView = (RecyclerListView) rootView.findViewById(ResourceIdsPrimary.recycler_view);
        // set recyclerview data
        ListItemDecoration<?> decoration = new ListItemDecoration<>(activity, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        RecyclerView.LayoutManager layoutManager = layoutManagerProvider == null ?
                new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) :
                layoutManagerProvider.createLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Clearing first keeps a second setup on the same view from stacking the scroll listeners
        // added below.
        recyclerView.clearOnScrollListeners();
        // When the source returns Bounds, they become the list's padding.
        Bounds bounds = getDataManager().getErrorState();
        if (bounds != null) {
            recyclerView.setPadding(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        // add listener to check if there should be more items loaded
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new InfiniteScrollListener());
        }
        // notify the caller about recyclerView scroll status changes
        if (scrollCallback != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollCallback.onScrolled(dx, dy);
                }
            });
        }
        // without pull to refresh, the list view is moved out of the
        // pull-to-refresh layout directly into the root layout
        if (hideHeader || !pullToRefresh) {
            rootLayout.removeView(swipeRefresh);
            swipeRefresh.removeView(recyclerView);
            // Order matters: the refresh layout is detached from the root before the list leaves
            // it, and index 0 draws the list beneath the root's other children. swipeRefresh is
            // nulled to record that it is gone.
            rootLayout.addView(recyclerView, 0);
            swipeRefresh = null;
        } else {
            swipeRefresh.setOnRefreshListener(this);
        }
        // setup list item listeners
        if (listener != null) {
            recyclerView.addOnItemTouchListener(touchHelper);
            adapter.setItemClickListener(listener);
        }
        RecyclerViewFastScroller fastScroller =
                (RecyclerViewFastScroller) rootView.findViewById(ResourceIdsPrimary.fast_scroller);
        // if the adapter is sectioned, we need to setup the fast scroller
        // (the page may turn its index off, see BaseItemList.indexEnabled)
        BaseItemList<?> indexPage = findListData();
        // Without sections, or when the page turns its index off, the scroller view is removed
        // from rootView, and the default scrollbar stays on.
        if (adapter.hasSections() && (indexPage == null || indexPage.isIndexEnabled())) {
            recyclerView.setVerticalScrollBarEnabled(false);
            fastScroller.setRecyclerView(recyclerView);
            fastScroller.setViews(
                    MainResourceIds.fast_scroller_bubble, ResourceIdsPrimary.fast_scroller_bubble,
                    ResourceIdsPrimary.fast_scroller_handle);
        } else {
            rootView.removeView(fastScroller);
        }

        // inflate the header content into the header container
        contentView = getLayoutInflater().inflate(layoutRes, headerContainer, false);
        headerContainer.addView(contentView);

        // The header, used as the empty view, shows only when the adapter reports no items.
        setEmptyViewVisible(!adapter.hasItems);
        // One-shot listener: it removes itself on the next pre-draw and posts a Title event, so
        // the event follows the first layout with the new list.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (rootLayout == null) {
                            return true;
                        }
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        EventBus.getDefault().post(new Title(getTag()));
                        return true;
                    }
                });
    }

    /**
     * Does nothing before the adapter exists.
     */
    public void reloadData() {
        if (adapter != null) {
            adapter.reloadData();
        }
    }

    /**
     * Requires setupRecyclerView to have run, since adapter and recyclerView are used without
     * checks. The data position is mapped to an adapter position first.
     */
    public void scrollToItem(int position, boolean bottom, int offset) {
        position = adapter.toAdapterPosition(position, true);
        recyclerView.jumpToPosition(position, bottom, offset);
    }

    /**
     * Posted to the UI thread. Showing the header also asks the data source to show its tooltip on
     * contentView for this list id. Nothing happens before the views exist or without a data
     * source.
     */
    @UiThread
    protected void setEmptyViewVisible(boolean visible) {
        ListSource<T> listData = getDataManager();
        if (headerContainer == null || listData == null) {
            return;
        }
        if (visible) {
            headerContainer.setVisibility(View.VISIBLE);
            listData.showTooltip(contentView, adapter.getListId());
        } else {
            headerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Any earlier overlay is removed first, so at most one exists. Only 0 adds a new full-screen
     * one; any other value just removes it. inflate with rootView as root attaches the layout and
     * returns rootView, which is then searched for the container.
     */
    @UiThread
    protected void showProgress(int indeterminate) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (progressBar != null) {
            rootView.removeView(progressContainer);
            progressContainer = null;
            progressBar = null;
        }
        if (indeterminate == 0) {
            progressContainer = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(MainResourceIds.full_screen_progress, rootView)
                    .findViewById(ResourceIdsPrimary.progress_container);
            // consume all touches while the progress is shown
            progressContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            progressBar = (ProgressBar) progressContainer.findViewById(ResourceIdsPrimary.progress_bar);
        }
    }

    /**
     * Called by the adapter as its RefreshListener. The first call builds the list instead of
     * redrawing it; later calls redraw and post a Title event after the next layout.
     */
    @Override
    public void refresh() {
        if (recyclerView == null) {
            setupRecyclerView();
            return;
        }
        adapter.notifyDataSetChanged();
        rootLayout.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                if (rootLayout == null) {
                                    return true;
                                }
                                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                                EventBus.getDefault().post(new Title(getTag()));
                                return true;
                            }
                        });
    }

    @Override
    public void onSearchViewChanged() {
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (actionHelper != null) {
            actionHelper.stop();
        }
        return false;
    }

    /**
     * The search menu is only inflated when search is allowed and the activity holds the search
     * view.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater menuInflater) {
        if (searchable && searchView != null) {
            menuInflater.inflate(MenuIds.search_view, menu);
            setupSearchView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup vg, Bundle data) {
        // Inflated without attaching; the container adds the returned view.
        rootView = (ViewGroup) inflater.inflate(MainResourceIds.fragment_list_sectioned, vg, false);

        // Relies on onAttach having stored the context, which precedes onCreateView.
        actionHelper = BannerHelper.builder()
                .provider(AppHolder.getService()
                        .getBannerService())
                .activity((Activity) context)
                .build();
        if (searchViewId > 0) {
            // The search view is looked up in the activity's layout, not in this fragment's.
            searchView = (MaterialSearchView) getActivity().findViewById(searchViewId);
        }
        // Balanced by unregister in onDestroyView, just as the refresher set below is released
        // there.
        EventBus.getDefault().register(this);
        if (adapter != null) {
            adapter.setRefresher(this);
        }
        View actionView = rootView.findViewById(ResourceIdsPrimary.banner_container);
        // Banners are only attached or shown when the header is visible, and only for the places
        // the data source provides.
        if (actionHelper != null && !hideHeader) {
            BannerPlace disposable = getDataManager().getTabBarSponsor();
            if (disposable != null) {
                actionHelper.attach(actionView, disposable);
            }
            BannerPlace pageSubscriptions = getDataManager().getSplashSponsor();
            if (pageSubscriptions != null) {
                actionHelper.showSplash(pageSubscriptions);
            }
        }
        statusBarColor = getActivity().getWindow().getStatusBarColor();
        final RecyclerListFragment<T> fragment = this;
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets systemGestures = insets.getInsets(WindowInsetsCompat.Type.systemGestures());
            // Example: a system-bar bottom inset of 48 px and a gesture inset of 60 px give a
            // bottom margin of 60 px on both the root and the banner container.
            int bottomInset = Math.max(systemBars.bottom, systemGestures.bottom);
            ViewGroup.LayoutParams layoutParams = fragment.rootView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                mlp.bottomMargin = bottomInset;
            }
            if (actionView != null) {
                layoutParams = actionView.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    mlp.bottomMargin = bottomInset;
                }
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unless state was saved, the data manager is closed, and a failure there is logged so
        // that the status bar and search cleanup below still run. Nothing happens when the page is
        // no longer registered.
        super.onDestroy();
        if (findListData() != null) {
            if (!stateSaved) {
                try {
                    getDataManager().close();
                } catch (Throwable t) {
                    Log.w("RecyclerView", "cannot close list data manager", t);
                }
            }
            restoreStatusBarColor();
            if (searchable) {
                lastQuery = "";
                // clear search view listener
                if (searchView != null) {
                    searchView.setOnQueryTextListener(null);
                }
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (actionHelper != null) {
            actionHelper.start();
        }
    }

    /**
     * Unregistering and releasing the refresher stop events and adapter callbacks from reaching
     * the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.releaseRefresher();
        }
        if (actionHelper != null) {
            actionHelper.destroy();
        }
    }

    /**
     * Runs on the main thread and ignores events whose source tag is null or belongs to another
     * fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChangedEvent(LoadingArgs event) {
        if (event.getSourceFragmentTag() == null ||
                !event.getSourceFragmentTag().equals(getTag())) {
            return;
        }
        if (adapter != null) {
            adapter.loadData(event.getShowLoadingIndicator());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (searchable && item.getItemId() == ResourceIdsPrimary.action_search) {
            searchView.openSearch(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (context instanceof Activity && !embedded) {
            hideKeyboard();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * Debounce: each new text cancels the pending search and schedules one 500 ms later. Example:
     * typing "ab" then "abc" within 500 ms searches only "abc", while "abc " after "abc" trims to
     * the same text and is ignored.
     */
    @Override
    public boolean onQueryTextChange(final String query) {
        String trimmedQuery = query.trim();
        if (trimmedQuery.equals(lastQuery)) {
            return false;
        }
        lastQuery = trimmedQuery;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                performSearch(query);
            }
        }, 500);
        return false;
    }

    /**
     * Cancels any pending debounced search and searches at once; returning true marks the submit
     * as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        handler.removeCallbacksAndMessages(null);
        performSearch(query);
        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
        // The title and the last query are reapplied on every resume.
        super.onResume();
        if (context instanceof Activity) {
            updateActionBarTitle();
            if (searchable) {
                searchView.restoreQuery(lastQuery, false, false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle data) {
        super.onSaveInstanceState(data);
        stateSaved = true;
    }

    /**
     * With the banner helper running, the adapter is redrawn. The search view is reopened when it
     * is always open or when a query remains, and it is marked active either way.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (actionHelper != null) {
            actionHelper.start();
            RecyclerView.Adapter recyclerAdapter = adapter;
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }
        if (searchable) {
            // restore last query
            if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN ||
                    !TextUtils.isEmpty(lastQuery)) {
                searchView.showSearch(false, firstStart);
                searchView.setQuery(lastQuery, false);
                firstStart = false;
            }
            searchView.setActive(true);
        }
    }

    /**
     * Banners stop and clear; pending searches are cancelled so none run after stop; the search
     * view closes and goes inactive.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (actionHelper != null) {
            actionHelper.stop();
            actionHelper.clear();
        }
        handler.removeCallbacksAndMessages(null);
        if (searchable) {
            searchView.closeSearch(false, true);
            searchView.setActive(false);
        }
    }

    /**
     * Binds the layout fields from the view returned by onCreateView; setupRecyclerView and the
     * header methods depend on them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerContainer = (ViewGroup) view.findViewById(ResourceIdsPrimary.header_container);
        rootLayout = (RelativeLayout) view.findViewById(ResourceIdsPrimary.root_layout);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(ResourceIdsPrimary.swipeRefresh);
    }
}
