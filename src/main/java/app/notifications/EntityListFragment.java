/*
 * List fragment configured by argument keys. During onCreate it copies its arguments into
 * inherited fields before the superclass runs. After view creation it signals its own notifier so
 * onViewsReady runs. It keeps the root view between onCreateView and onDestroyView for lookups,
 * and moves setup, empty-view and progress updates onto the main thread.
 */
package app.notifications;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mapping3.PositionListener;
import app.notifications2.NotificationTab;

import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EntityListFragment extends HiltFragmentBase
    implements HasViews, OnViewChangedListener {
  /**
   * Per-instance notifier. onCreate installs it as the current one so the registration in
   * initialize lands here.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Set in onCreateView and cleared in onDestroyView. While it is null, internalFindViewById
   * returns null.
   */
  private View rootView3;

  /**
   * Fields are filled from the arguments before the listener is registered and before initData
   * runs.
   */
  private void initialize(Bundle savedInstanceState) {
    readArguments();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    initData();
  }

  /**
   * Each key is copied only when present, so a missing key keeps the field's current value and a
   * null Bundle changes nothing. Serializable values are cast, so a value of another type throws
   * ClassCastException.
   */
  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("pageItemId")) {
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
      if (args.containsKey("type")) {
        type = (NotificationTab) args.getSerializable("type");
      }
    }
  }

  public static EntityListFragment.Builder builder() {
    return new EntityListFragment.Builder();
  }

  @Override
  protected void setupRecyclerView() {
    // On the main thread this runs directly. From any other thread it is posted to the main thread
    // with no delay.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setupRecyclerView();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          EntityListFragment.super.setupRecyclerView();
        }
      }, 0L);
    }
  }

  @Override
  protected void setEmptyViewVisible(final boolean visible) {
    // Always posted, even from the main thread, so the change happens after this method returns.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        EntityListFragment.super.setEmptyViewVisible(visible);
      }
    }, 0L);
  }

  @Override
  protected void showProgress(final int layoutResId) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        EntityListFragment.super.showProgress(layoutResId);
      }
    }, 0L);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (rootView3 == null) {
      return null;
    }
    return rootView3.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's notifier for initialize, so arguments are read before
    // super.onCreate. It then restores the previous notifier so that later registrations go back
    // to it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView3 = super.onCreateView(inflater, container, savedInstanceState);
    return rootView3;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView3 = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Calls onViewChanged on this fragment, which runs onViewsReady once the view exists.
    viewChangedNotifier.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    onViewsReady();
  }

  /**
   * build returns an EntityListFragment typed as ItemListFragment, carrying the arguments gathered
   * by the setters. The type setter's key is read back by readArguments.
   */
  public static class Builder extends FragmentBuilder<Builder, ItemListFragment> {
    @Override
    public ItemListFragment build() {
      EntityListFragment fragment_ = new EntityListFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

    public Builder type(NotificationTab type) {
      args.putSerializable("type", type);
      return this;
    }
  }
}
