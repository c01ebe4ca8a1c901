/*
 * Concrete location-picking activity that sets its own layout and calls onViewsReady() once its
 * content views are in place. onCreate() registers the activity with its own notifier around the
 * base onCreate() and then sets the picker layout. Each setContentView() overload fires the
 * notifier, which reaches onViewChanged() and then onViewsReady().
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickLocationActivity_
  extends PickLocationActivityBase
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Each overload notifies after the base call, so listeners see the new views, and any later
   * setContentView() fires onViewsReady() again.
   */
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the previous notifier is restored, but the overloads fire the activity's own
    // notifier field, so this still triggers onViewsReady().
    setContentView(MainResourceIds.pickLocationActivity);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    onViewsReady();
  }

}
