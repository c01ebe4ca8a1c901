/*
 * A user-picker fragment that reads its settings from the argument Bundle and routes
 * AndroidAnnotations view callbacks into the inherited list logic. Instances come from the nested
 * builder, which stores values under string keys that injectArguments reads back into inherited
 * fields during onCreate. onCreateView keeps the root view so internalFindViewById can search it,
 * and onViewCreated fires the notifier, which leads to onViewsReady. Three view-touching overrides
 * forward to the superclass on the main thread.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mapping3.PositionListener;
import app.res.MainResourceIds;

import de.elmenex.messeapp.core.legacy.business.domain.model.User;
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.bundle.BundleHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPickerFragment2 extends PickUserFragmentBaseInjection
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    /**
     * Null before onCreateView runs and after onDestroyView; internalFindViewById depends on this.
     */
    private View rootView2;

    private void injectArguments() {
        // Only keys present in the Bundle overwrite a field, so absent keys and a null Bundle
        // leave the inherited defaults in place.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("pageItemId")) {
                // Several keys differ from the fields they fill, for example pageItemId fills
                // pageId and initialFilter fills searchQuery, so a key renamed where it is written
                // must also be renamed here.
                pageId = args.getString("pageItemId");
            }
            if (args.containsKey("pageTitle")) {
                title = args.getString("pageTitle");
            }
            if (args.containsKey("isListSelectable")) {
                listSelectable = args.getBoolean("isListSelectable");
            }
            if (args.containsKey("enterListSelectionModeOnStart")) {
                enterListSelectionModeOnStart = args.getBoolean("enterListSelectionModeOnStart");
            }
            if (args.containsKey("embeddedMode")) {
                embedded = args.getBoolean("embeddedMode");
            }
            if (args.containsKey("swipeToRefresh")) {
                pullToRefresh = args.getBoolean("swipeToRefresh");
            }
            if (args.containsKey("searchViewMode")) {
                // Read as a Serializable and cast, so a value of another type under this key
                // throws ClassCastException.
                searchViewMode = (MaterialSearchView.SearchViewMode) args.getSerializable("searchViewMode");
            }
            if (args.containsKey("searchViewId")) {
                searchViewId = args.getInt("searchViewId");
            }
            if (args.containsKey("changeStatusBarColorOnOpenSearch")) {
                restoreStatusBar = args.getBoolean("changeStatusBarColorOnOpenSearch");
            }
            if (args.containsKey("emptyListLayoutResId")) {
                layoutRes = args.getInt("emptyListLayoutResId");
            }
            if (args.containsKey("initialFilter")) {
                searchQuery = args.getString("initialFilter");
            }
            if (args.containsKey("isViewPagerPage")) {
                viewPagerPage = args.getBoolean("isViewPagerPage");
            }
            if (args.containsKey("onScrollListener")) {
                scrollCallback = (PositionListener) args.getSerializable("onScrollListener");
            }
            if (args.containsKey("noOptionsMenu")) {
                noOptionsMenu = args.getBoolean("noOptionsMenu");
            }
            if (args.containsKey("selectedUsers")) {
                // The builder stores a Parcelable array; BundleHelper reads it back typed as
                // User[].
                selectedUsers = BundleHelper.getParcelableArray(args, "selectedUsers", User[].class);
            }
            if (args.containsKey("limit")) {
                startPosition = (Integer) args.getSerializable("limit");
            }
        }
    }

    /**
     * The Fragment {@link UserPickerFragmentBuilder} will help you to instantiate {@link UserPickerFragment2}
     */
    public static UserPickerFragmentBuilder builder() {
        return new UserPickerFragmentBuilder();
    }

    private void initFragment(Bundle savedInstanceState) {
        // Arguments are read before initData and super.onCreate, so both see the configured
        // fields.
        injectArguments();
        // Lands on this fragment's notifier because onCreate installed it just before calling
        // here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initData();
    }

    @Override
    protected void setupRecyclerView() {
        // Runs synchronously on the main thread; from any other thread, such as a background
        // loader, the call is posted to the main thread instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setupRecyclerView();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserPickerFragment2.super.setupRecyclerView();
            }
        }, 0L);
    }

    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // Always posted, even from the main thread, so the visibility change takes effect after
        // this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserPickerFragment2.super.setEmptyViewVisible(visible);
            }
        }, 0L);
    }

    @Override
    protected void showProgress(int position) {
        // Posted like setEmptyViewVisible, so the progress shows only after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UserPickerFragment2.super.showProgress(position);
            }
        }, 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView, so lookups then return null.
        if (rootView2 == null) {
            return null;
        }
        return rootView2.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap covers initFragment and super.onCreate so registrations made in both go to this
        // fragment's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        initFragment(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the picker layout is inflated only when super returns
        // null, and with attachToRoot false the container adds it later.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView2 == null) {
            rootView2 = inflater.inflate(MainResourceIds.userPickerLayout, container, false);
        }
        return rootView2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so internalFindViewById no longer finds views in the destroyed hierarchy.
        rootView2 = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so onViewsReady runs with rootView2 already set.
        viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * An Fragment builder for {@link UserPickerFragment2}.
     * Call {@link #build()} to get an fully initialized
     * {@link UserPickerFragment2} instance
     */
    public static class UserPickerFragmentBuilder extends FragmentBuilder<UserPickerFragmentBuilder, de.elmenex.messeapp.core.legacy.ui.userpicker.UserPickerFragment> {

        @Override
        public de.elmenex.messeapp.core.legacy.ui.userpicker.UserPickerFragment build() {
            // Typed as UserPickerFragment but built as UserPickerFragment2, so callers get this
            // class's injection and view hooks.
            UserPickerFragment2 fragment_ = new UserPickerFragment2();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserPickerFragmentBuilder setLimit(final Integer limit) {
            // Stored with putSerializable to match the getSerializable read in injectArguments.
            args.putSerializable("limit", limit);
            return this;
        }

        public UserPickerFragmentBuilder setSearchViewId(final int searchViewId) {
            // putInt pairs with the getInt read of searchViewId.
            args.putInt("searchViewId", searchViewId);
            return this;
        }

        public UserPickerFragmentBuilder setSelectedUsers(final User[] selectedUsers) {
            args.putParcelableArray("selectedUsers", selectedUsers);
            return this;
        }
    }
}
