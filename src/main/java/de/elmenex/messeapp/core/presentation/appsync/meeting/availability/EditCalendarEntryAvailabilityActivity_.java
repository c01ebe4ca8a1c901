/*
 * Activity that connects the availability layout to onViewsReady. onCreate makes this instance's
 * notifier the current one, registers itself on it and restores the previous notifier after
 * super.onCreate, which androidx uses to dispatch the context-available callback that injects the
 * fields. Then it sets the layout, and the notifier calls onViewChanged.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import coreresources.CoreLayouts;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditCalendarEntryAvailabilityActivity_ extends AvailabilityInjectedBase implements HasViews, OnViewChangedListener {
   /**
    * Holds this activity as its listener; each setContentView overload notifies it after the views
    * are in place.
    */
   private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      this.viewChangedNotifier.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewChangedNotifier.notifyViewChanged(this);
   }

   @Override
   public void setContentView(View view) {
      super.setContentView(view);
      this.viewChangedNotifier.notifyViewChanged(this);
   }

   private void registerViewChangedListener(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
      // notifier must be swapped in before registering.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
      this.registerViewChangedListener(savedInstanceState);
      super.onCreate(savedInstanceState);
      // Restoring the previous notifier keeps later registrations elsewhere off this activity's
      // notifier.
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      // Calling this after the restore still reaches onViewChanged, because the overload notifies
      // the instance's own notifier directly, not the current one.
      this.setContentView(CoreLayouts.editCalendarEntryAvailability);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      this.onViewsReady();
   }
}
