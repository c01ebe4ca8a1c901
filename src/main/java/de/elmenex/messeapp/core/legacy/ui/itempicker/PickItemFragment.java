/*
 * Builds and configures the item-picker list fragment from its arguments and ties its view
 * lifecycle to onViewsReady. The Builder stores options in the argument bundle. onCreate reads
 * them back into inherited fields, registers the fragment with its own notifier and calls
 * initData, all before the superclass creation. onCreateView keeps the content view for id
 * lookups, and onViewCreated fires the notifier, which calls onViewsReady. Three inherited UI
 * hooks are routed to the main thread.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.itempicker.PickItemFilter;
import app.mapping3.PositionListener;
import app.res.MainResourceIds;

import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickItemFragment extends ItemPickerFragmentBase implements HasViews, OnViewChangedListener {

    /**
     * Set between onCreateView and onDestroyView so internalFindViewById can search it; null
     * outside that span.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected void setEmptyViewVisible(final boolean isVisible) {
        // Always handed to UiThreadExecutor with zero delay, even from the main thread, so the
        // inherited method runs on the main thread and not in the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PickItemFragment.super.setEmptyViewVisible(isVisible);
            }
        }, 0);
    }

    @Override
    protected void showProgress(final int emptyListLayoutResId) {
        // Routed the same way as setEmptyViewVisible; the layout id is captured as a final
        // parameter for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PickItemFragment.super.showProgress(emptyListLayoutResId);
            }
        }, 0);
    }

    @Override
    protected void setupRecyclerView() {
        // Runs in place when already on the main thread and is queued only from other threads, so
        // a main-thread caller finds the recycler view set up on return.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupRecyclerView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    PickItemFragment.super.setupRecyclerView();
                }
            }, 0);
        }
    }

    private void init_(Bundle savedInstanceState) {
        // Argument fields are set before initData and the superclass onCreate run.
        readArguments();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments, every field keeps its default and setAlwaysOpenSearch is not called;
        // otherwise each field changes only if its key is present.
        if (args != null) {
            if (args.containsKey("pageItemId")) {
                this.pageId = args.getString("pageItemId");
            }
            if (args.containsKey("pageTitle")) {
                this.title = args.getString("pageTitle");
            }
            if (args.containsKey("isListSelectable")) {
                this.listSelectable = args.getBoolean("isListSelectable");
            }
            if (args.containsKey("enterListSelectionModeOnStart")) {
                this.enterListSelectionModeOnStart = args.getBoolean("enterListSelectionModeOnStart");
            }
            if (args.containsKey("embeddedMode")) {
                this.embedded = args.getBoolean("embeddedMode");
            }
            if (args.containsKey("swipeToRefresh")) {
                this.pullToRefresh = args.getBoolean("swipeToRefresh");
            }
            if (args.containsKey("searchViewMode")) {
                // A value of another type stored under this key makes the cast throw
                // ClassCastException.
                this.searchViewMode = ((MaterialSearchView.SearchViewMode) args.getSerializable("searchViewMode"));
            }
            if (args.containsKey("searchViewId")) {
                this.searchViewId = args.getInt("searchViewId");
            }
            if (args.containsKey("changeStatusBarColorOnOpenSearch")) {
                this.restoreStatusBar = args.getBoolean("changeStatusBarColorOnOpenSearch");
            }
            if (args.containsKey("emptyListLayoutResId")) {
                this.layoutRes = args.getInt("emptyListLayoutResId");
            }
            if (args.containsKey("initialFilter")) {
                this.searchQuery = args.getString("initialFilter");
            }
            if (args.containsKey("isViewPagerPage")) {
                this.viewPagerPage = args.getBoolean("isViewPagerPage");
            }
            if (args.containsKey("onScrollListener")) {
                this.scrollCallback = ((PositionListener) args.getSerializable("onScrollListener"));
            }
            if (args.containsKey("noOptionsMenu")) {
                this.noOptionsMenu = args.getBoolean("noOptionsMenu");
            }
            if (args.containsKey("type")) {
                this.type = ((PickItemFilter) args.getSerializable("type"));
            }
            if (args.containsKey("selectedItemIds")) {
                this.selectedItemIds = args.getStringArray("selectedItemIds");
            }
            // Called whenever arguments exist, and a missing key passes false. For example,
            // builder().setMultiSelect(true) leads to setAlwaysOpenSearch(true), while a bundle
            // without that key leads to false.
            setAlwaysOpenSearch((args.containsKey("setMultiSelect") ? args.getBoolean("setMultiSelect") : false));
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Before onCreateView or after onDestroyView, every lookup returns null instead of
        // failing.
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so the registration lands on this fragment's
        // notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Used only when the superclass supplies no view; attachToRoot is false because the
        // fragment manager adds the returned view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(MainResourceIds.b1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so lookups return null and the destroyed view hierarchy is no longer held.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass setup, so onViewsReady runs once contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each setter stores one value under the key readArguments looks for. For example,
     * searchViewId(5) puts 5 under "searchViewId", and onCreate later copies it into the
     * searchViewId field.
     */
    public static class Builder extends FragmentBuilder<PickItemFragment.Builder, PickItemListFragment> {

        /**
         * Declared to return PickItemListFragment, so callers that need PickItemFragment members
         * must cast.
         */
        @Override
        public PickItemListFragment build() {
            PickItemFragment fragment_ = new PickItemFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PickItemFragment.Builder searchViewId(int searchViewId) {
            args.putInt("searchViewId", searchViewId);
            return this;
        }

        public PickItemFragment.Builder selectedItemIds(String[] selectedItemIds) {
            args.putStringArray("selectedItemIds", selectedItemIds);
            return this;
        }

        public PickItemFragment.Builder setMultiSelect(boolean setMultiSelect) {
            args.putBoolean("setMultiSelect", setMultiSelect);
            return this;
        }

        public PickItemFragment.Builder type(PickItemFilter type) {
            args.putSerializable("type", type);
            return this;
        }
    }

}
