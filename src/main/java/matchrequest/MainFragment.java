/*
 * AndroidAnnotations-style concrete MainFragment. It reads its initialTab argument, inflates the
 * match-lists layout and calls setupViews once the views exist. builder() returns a builder whose
 * build creates a MainFragment with the collected arguments. onCreate installs this fragment's
 * notifier while init_ registers the listener, then restores the previous notifier. onViewCreated
 * later fires that notifier, which leads through onViewChanged to setupViews.
 */
package matchrequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.communication.MatchListsTab;

import app.res.MainResourceIds;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment extends InjectableFragmentCore
    implements HasViews, OnViewChangedListener {
  /**
   * Gets the listener registration in init_ and is fired from onViewCreated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Set in onCreateView and cleared in onDestroyView; internalFindViewById returns null while it
   * is null.
   */
  private View contentView_;
  
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }
  
  private void init_(Bundle savedInstanceState) {
    readBundleArguments();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  private void readBundleArguments() {
    Bundle args = getArguments();
    // Without arguments or without the key, initialTab keeps whatever value it already had.
    if (args != null) {
      if (args.containsKey("initialTab")) {
        initialTab = (MatchListsTab) args.getSerializable("initialTab");
      }
    }
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping first makes the static registration in init_ land on this fragment's notifier; the
    // previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Arguments are read before super.onCreate, so initialTab is already set when the superclass's
    // onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflates fragment_match_lists, without attaching it to container, only when the superclass
      // returned no view.
      contentView_ = inflater.inflate(MainResourceIds.fragment_match_lists, container, false);
    }
    return contentView_;
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, so setupViews sees the view stored by onCreateView.
    onViewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews) {
    setupViews();
  }
  
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MatchListsFragment> {
    
    @Override
    public MatchListsFragment build() {
      // Builds a MainFragment although the declared return type is MatchListsFragment; args is the
      // bundle filled by the setters.
      MainFragment fragment_ = new MainFragment();
      fragment_.setArguments(args);
      return fragment_;
    }
    
    public FragmentBuilder_ setInitialTab(MatchListsTab initialTab) {
      // Stored under the key that readBundleArguments looks up, so the tab reaches the fragment in
      // onCreate.
      args.putSerializable("initialTab", initialTab);
      return this;
    }
  }
}
