/*
 * Routes layout changes of the calendar-entry editor to onViewsReady. onCreate makes this
 * instance's notifier the current one while super.onCreate runs, registers this activity on it,
 * and then restores the previous notifier. Any later setContentView call notifies that notifier,
 * which calls onViewChanged.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Every setContentView overload triggers onViewsReady. Unlike the availability screen, no
 * layout is set in onCreate here.
 */
public final class EditCalendarEntryActivity_ extends EditCalendarEntryBaseActivity implements HasViews, OnViewChangedListener {
   /**
    * Its only listener is this activity, registered once in onCreate.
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
      // The swap must come before the registration, because registerOnViewChangedListener adds to
      // whichever notifier is current.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
      this.registerViewChangedListener(savedInstanceState);
      super.onCreate(savedInstanceState);
      // Restoring the previous notifier stops later registrations elsewhere from landing on this
      // activity's notifier.
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public void onViewChanged(HasViews hasViews) {
      this.onViewsReady();
   }
}
