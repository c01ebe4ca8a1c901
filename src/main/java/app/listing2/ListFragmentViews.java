/*
 * Concrete list fragment that fills RecyclerListFragment's fields from the argument bundle and
 * wires view callbacks. onCreate installs this fragment's OnViewChangedNotifier, then reads
 * arguments, registers itself and runs initData, all before the parent onCreate; afterwards it
 * restores the previous notifier. onViewCreated fires that notifier, which calls onViewChanged and
 * so onViewsReady. Three UI methods are routed to the main thread through UiThreadExecutor. The
 * nested builder writes the same bundle keys that readArguments reads.
 */
package app.listing2;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;

import app.mapping3.PositionListener;
import app.res.MainResourceIds;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A fragment representing a list of RecyclerView items.
 */
public final class ListFragmentViews<T> extends RecyclerListFragment<T> implements HasViews, OnViewChangedListener {

	@Override
	protected void setupRecyclerView() {

			// Runs inline on the main thread; from any other thread the parent call is posted to
			// the UI thread with no delay, so it completes after this method returns.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

				super.setupRecyclerView();
			} else {
				UiThreadExecutor.runTask("", new Runnable() {
					@Override
					public void run(){
						ListFragmentViews.super.setupRecyclerView();
					}
				}, 0L);
			}
		

	}

	@Override
	protected void setEmptyViewVisible(boolean visible) {

			// Unlike setupRecyclerView, this always posts, even on the main thread, so the
			// visibility change happens after the caller's current work finishes rather than
			// immediately.
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run(){
					ListFragmentViews.super.setEmptyViewVisible(visible);
				}
			}, 0L);
		

	}

	@Override
	protected void showProgress(int resId) {

			// Always posted as well, so this returns before the progress view is shown.
			UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public void run(){
					ListFragmentViews.super.showProgress(resId);
				}
			}, 0L);
		

	}
    /**
     * Root view from onCreateView; it is null before that call and after onDestroyView, and then
     * lookups return null.
     */
    private View rootView4;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public static <T> ListFragmentBuilder<T> builder() {
        return new ListFragmentBuilder<T>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView4 == null) {
            return null;
        }
        // Unchecked cast: a view of another type surfaces as ClassCastException where the caller
        // assigns it.
        return ((T) (rootView4.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    /**
     * Arguments are read first so initData and the parent onCreate see the argument fields.
     * Registering here lands on this fragment's notifier because onCreate has swapped it in.
     */
    private void initFromArguments(Bundle savedInstanceState) {
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    /**
     * Each key overrides its field only when present, so absent keys keep the defaults. Several
     * keys differ from their field names: pageItemId to pageId, swipeToRefresh to pullToRefresh,
     * emptyListLayoutResId to layoutRes, initialFilter to searchQuery,
     * changeStatusBarColorOnOpenSearch to restoreStatusBar. Each key must match the builder's
     * string exactly, or the value is silently dropped.
     */
    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("pageItemId")) {
                pageId = args_.getString("pageItemId");
            }
            if (args_.containsKey("pageTitle")) {
                title = args_.getString("pageTitle");
            }
            if (args_.containsKey("isListSelectable")) {
                listSelectable = args_.getBoolean("isListSelectable");
            }
            if (args_.containsKey("enterListSelectionModeOnStart")) {
                enterListSelectionModeOnStart = args_.getBoolean("enterListSelectionModeOnStart");
            }
            if (args_.containsKey("embeddedMode")) {
                embedded = args_.getBoolean("embeddedMode");
            }
            if (args_.containsKey("hideHeader")) {
                hideHeader = args_.getBoolean("hideHeader");
            }
            if (args_.containsKey("swipeToRefresh")) {
                pullToRefresh = args_.getBoolean("swipeToRefresh");
            }
            if (args_.containsKey("searchViewMode")) {
                searchViewMode = ((MaterialSearchView.SearchViewMode) args_.getSerializable("searchViewMode"));
            }
            if (args_.containsKey("searchViewId")) {
                searchViewId = args_.getInt("searchViewId");
            }
            if (args_.containsKey("changeStatusBarColorOnOpenSearch")) {
                restoreStatusBar = args_.getBoolean("changeStatusBarColorOnOpenSearch");
            }
            if (args_.containsKey("emptyListLayoutResId")) {
                layoutRes = args_.getInt("emptyListLayoutResId");
            }
            if (args_.containsKey("initialFilter")) {
                searchQuery = args_.getString("initialFilter");
            }
            if (args_.containsKey("isViewPagerPage")) {
                viewPagerPage = args_.getBoolean("isViewPagerPage");
            }
            if (args_.containsKey("onScrollListener")) {
                scrollCallback = ((PositionListener) args_.getSerializable("onScrollListener"));
            }
            if (args_.containsKey("noOptionsMenu")) {
                noOptionsMenu = args_.getBoolean("noOptionsMenu");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before. It is restored after
        // super.onCreate so listeners registered elsewhere are not captured by this fragment's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initFromArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        rootView4 = v;
        // The parent can return null, for example when RecyclerListFragment has marked access
        // denied; the fallback layout still gives the fragment a root view.
        if (rootView4 == null) {
            rootView4 = inflater.inflate(MainResourceIds.b1, container, false);
        }
        return rootView4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView4 = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated so the views exist when onViewsReady runs.
        viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Fluent builder: each with-method puts one key into args and returns this, and calling one
     * twice keeps the last value.
     */
    public static class ListFragmentBuilder<T>
        extends FragmentBuilder<ListFragmentBuilder<T>, RecyclerListFragment<T>>
    {


        @Override
        public RecyclerListFragment<T> build() {
            // Declared as RecyclerListFragment but always builds this subclass, so the argument
            // reading and notifier wiring above apply.
            ListFragmentViews<T> fragment_ = new ListFragmentViews<T>();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ListFragmentBuilder<T> withChangeStatusBarColor(boolean changeStatusBarColor) {
            args.putBoolean("changeStatusBarColorOnOpenSearch", changeStatusBarColor);
            return this;
        }

        public ListFragmentBuilder<T> withEmbeddedMode(boolean embeddedMode) {
            args.putBoolean("embeddedMode", embeddedMode);
            return this;
        }

        public ListFragmentBuilder<T> withHideHeader(boolean hideHeader) {
            args.putBoolean("hideHeader", hideHeader);
            return this;
        }

        public ListFragmentBuilder<T> withEmptyListLayoutResId(int emptyListLayoutResId) {
            args.putInt("emptyListLayoutResId", emptyListLayoutResId);
            return this;
        }

        public ListFragmentBuilder<T> withEnterListSelectionModeOnStart(boolean enterListSelectionModeOnStart) {
            args.putBoolean("enterListSelectionModeOnStart", enterListSelectionModeOnStart);
            return this;
        }

        public ListFragmentBuilder<T> withInitialFilter(String initialFilter) {
            args.putString("initialFilter", initialFilter);
            return this;
        }

        public ListFragmentBuilder<T> withListSelectable(boolean listSelectable) {
            args.putBoolean("isListSelectable", listSelectable);
            return this;
        }

        public ListFragmentBuilder<T> withViewPagerPage(boolean viewPagerPage) {
            args.putBoolean("isViewPagerPage", viewPagerPage);
            return this;
        }

        public ListFragmentBuilder<T> withNoOptionsMenu(boolean noOptionsMenu) {
            args.putBoolean("noOptionsMenu", noOptionsMenu);
            return this;
        }

        public ListFragmentBuilder<T> withOnScrollListener(PositionListener onScrollListener) {
            args.putSerializable("onScrollListener", onScrollListener);
            return this;
        }

        public ListFragmentBuilder<T> withPageItemId(String pageItemId) {
            args.putString("pageItemId", pageItemId);
            return this;
        }

        public ListFragmentBuilder<T> withPageTitle(String pageTitle) {
            args.putString("pageTitle", pageTitle);
            return this;
        }

        public ListFragmentBuilder<T> withSearchViewId(int searchViewId) {
            args.putInt("searchViewId", searchViewId);
            return this;
        }

        /**
         * searchViewMode and onScrollListener are the only Serializable entries; readArguments
         * casts them back to their types.
         */
        public ListFragmentBuilder<T> withSearchViewMode(MaterialSearchView.SearchViewMode searchViewMode) {
            args.putSerializable("searchViewMode", searchViewMode);
            return this;
        }

        public ListFragmentBuilder<T> withSwipeToRefresh(boolean swipeToRefresh) {
            args.putBoolean("swipeToRefresh", swipeToRefresh);
            return this;
        }

    }

}
