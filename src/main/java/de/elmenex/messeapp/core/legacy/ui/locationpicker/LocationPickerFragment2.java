/*
 * Concrete location-picker fragment that reads its settings from the argument bundle, creates its
 * view and reports when its views are ready. onCreate() makes this fragment's own notifier
 * current, reads the arguments into inherited fields and calls initData() before the base
 * onCreate() runs. onViewCreated() then fires the notifier, which calls onViewsReady(). Some
 * view-touching calls are moved to the main thread, and internalFindViewById() finds views only
 * while the content view exists.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mapping3.PositionListener;
import app.res.MainResourceIds;
import de.elmenex.messeapp.core.legacy.business.domain.model.Location;
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationPickerFragment2
  extends PickLocationFragmentBase
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listener registered during onCreate(); onViewCreated() fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root view from onCreateView(); null before the view is created and after onDestroyView().
   */
  private View contentView_;

  /**
   * The Builder allows to construct the fragment with its required arguments
   * To create it, you should call builder().
   */
  public static class Builder
    extends FragmentBuilder<Builder, LocationPickerFragment>
  {


    /**
     * Returns a LocationPickerFragment2 typed as its base class, carrying whatever arguments
     * earlier builder calls stored.
     */
    @Override
    public LocationPickerFragment build() {
      LocationPickerFragment2 fragment_ = new LocationPickerFragment2();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Example: builder().searchViewId(5).build() stores 5 under "searchViewId", and
     * readArguments() later copies that 5 into the searchViewId field.
     */
    public Builder searchViewId(int searchViewId) {
      args.putInt("searchViewId", searchViewId);
      return this;
    }

    public Builder selectedLocation(Location selectedLocation) {
      args.putParcelable("selectedLocation", selectedLocation);
      return this;
    }
  }

  public static LocationPickerFragment2 .Builder builder() {
    LocationPickerFragment2 .Builder fragmentBuilder_ = (new LocationPickerFragment2 .Builder());
    return fragmentBuilder_;
  }

  /**
   * Called when the fragment is created.
   * It parses its arguments, registers for view changes and calls initData().
   */
  private void initFragment(Bundle savedInstanceState) {
    // Arguments are read before initData() and before the base onCreate(), so both run with the
    // configured fields already set.
    readArguments();
    // Registers with whichever notifier is current; when called from onCreate(), that is this
    // fragment's own notifier.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    initData();
  }

  /**
   * Called initially to read the fragment's arguments.
   */
  private void readArguments() {
    final Bundle args = getArguments();
    // fill the fragment's fields with the bundle's data.
    if (args!= null) {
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
        searchViewMode = ((MaterialSearchView.SearchViewMode) args.getSerializable("searchViewMode"));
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
        scrollCallback = ((PositionListener) args.getSerializable("onScrollListener"));
      }
      if (args.containsKey("noOptionsMenu")) {
        noOptionsMenu = args.getBoolean("noOptionsMenu");
      }
      if (args.containsKey("selectedLocation")) {
        selectedLocation = ((Location) args.getParcelable("selectedLocation"));
      }
      if (args.containsKey("limit")) {
        selectedIndex = ((Integer) args.getSerializable("limit"));
      }
    }
  }

  @Override
  protected void setupRecyclerView() {
    // Runs inline when already on the main thread; otherwise it posts the work there with no
    // delay.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      LocationPickerFragment2.super.setupRecyclerView();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {


        @Override
        public void run() {
          LocationPickerFragment2.super.setupRecyclerView();
        }
      }, 0L);
    }
  }

  @Override
  protected void setEmptyViewVisible(final boolean emptyViewVisible) {
    // Always posted, even when called from the main thread, so in that case the change lands only
    // after the current main-thread work finishes.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationPickerFragment2.super.setEmptyViewVisible(emptyViewVisible);
      }
    }, 0L);
  }

  @Override
  protected void showProgress(final int layoutResId) {
    // Posted to the main thread like setEmptyViewVisible(), with the same deferred timing.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        LocationPickerFragment2.super.showProgress(layoutResId);
      }
    }, 0L);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null when there is no content view, for example before onCreateView() or after
    // onDestroyView().
    if (contentView_ == null) {
      return null;
    }
    return ((T) contentView_.findViewById(id));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The own notifier is current only for the registration in initFragment() and the base
    // onCreate(); afterwards the previous notifier is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    initFragment(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater0, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater0, container, savedInstanceState);
    // Inflates the picker layout only when the base class supplied no view.
    if (contentView_ == null) {
      // Inflate the view template
      contentView_ = inflater0.inflate(MainResourceIds.locationPickerFragment, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that lookups after the view is torn down return null instead of reaching a stale
    // view tree.
    contentView_ = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Reached through the notifier fired in onViewCreated().
    onViewsReady();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fired after the base setup, so onViewsReady() runs with the view hierarchy in place.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

}
