/*
 * Concrete hall plan map fragment wired up with AndroidAnnotations view plumbing. A builder packs
 * stand, hall, point and category ids into the arguments, and onCreate copies them into inherited
 * fields. After onViewCreated, the bottom sheet and child map fragment are looked up before
 * setupAfterViews runs. contentView holds the root view between onCreateView and onDestroyView and
 * backs internalFindViewById. Arguments are read in onCreate before super.onCreate, and view
 * lookups happen only once the view exists.
 */
package de.elmenex.messeapp.core.legacy.solrarix.googlemaps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet;

import app.solrarix.GMHallPlanFragment;

import app.res.MainResourceIds;

import app.res.ResourceIdsPrimary;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HallPlanMapFragment extends HallPlanFragmentBase implements HasViews, OnViewChangedListener {
  private View contentView;

  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public static HallPlanMapFragmentBuilder builder() {
    return new HallPlanMapFragmentBuilder();
  }

  private void setupViewChangedListener(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }

  /**
   * Each key is copied only when present, so a missing key leaves the inherited field as it was.
   * selectedPoiId lands in levelId and preselectedPoiCategoryId in levelIdArg.
   */
  private void readArguments() {
    Bundle args_ = super.getArguments();
    if (args_ != null) {
      if (args_.containsKey("selectedStandIds")) {
        // The array is cast back to String[] because withSelectedStandIds stores it with
        // putSerializable.
        this.standIds = (String[]) args_.getSerializable("selectedStandIds");
      }
      if (args_.containsKey("selectedHallId")) {
        this.hallId = args_.getString("selectedHallId");
      }
      if (args_.containsKey("selectedPoiId")) {
        this.levelId = args_.getString("selectedPoiId");
      }
      if (args_.containsKey("preselectedPoiCategoryId")) {
        this.levelIdArg = args_.getString("preselectedPoiCategoryId");
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    View view = contentView;
    // Returns null before onCreateView and after onDestroyView.
    if (view == null) {
      return null;
    }
    return (T) view.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this fragment's own notifier so the listener registration binds to it. The previous
    // notifier is restored after super.onCreate, so code outside this fragment keeps its own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    setupViewChangedListener(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates fragment_map only when the superclass supplies no view.
    if (contentView == null) {
      contentView = inflater.inflate(MainResourceIds.fragment_map, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears references to the destroyed view so later lookups return null rather than detached
    // views.
    contentView = null;
    this.bottomSheet = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Runs from onViewCreated via notifyViewChanged. bottomSheet and mapFragment must be set
    // before the @AfterViews method uses them.
    this.bottomSheet = (SolraRixBottomSheet) hasViews.internalFindViewById(ResourceIdsPrimary.hall_plan_bottom_sheet);
    this.mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(ResourceIdsPrimary.hall_plan_map_fragment);
    setupAfterViews();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass finishes, so onViewChanged sees the complete view hierarchy.
    viewChangedNotifier.notifyViewChanged(this);
  }

  public static class HallPlanMapFragmentBuilder extends FragmentBuilder<HallPlanMapFragmentBuilder, GMHallPlanFragment> {
    @Override
    public GMHallPlanFragment build() {
      // Each build returns a new fragment carrying the builder's current argument bundle.
      HallPlanMapFragment fragment_ = new HallPlanMapFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

    public HallPlanMapFragmentBuilder withPreselectedPoiCategoryId(String preselectedPoiCategoryId) {
      args.putString("preselectedPoiCategoryId", preselectedPoiCategoryId);
      return this;
    }

    public HallPlanMapFragmentBuilder withSelectedHallId(String selectedHallId) {
      args.putString("selectedHallId", selectedHallId);
      return this;
    }

    public HallPlanMapFragmentBuilder withSelectedPoiId(String selectedPoiId) {
      args.putString("selectedPoiId", selectedPoiId);
      return this;
    }

    public HallPlanMapFragmentBuilder withSelectedStandIds(String[] selectedStandIds) {
      args.putSerializable("selectedStandIds", selectedStandIds);
      return this;
    }
  }
}
