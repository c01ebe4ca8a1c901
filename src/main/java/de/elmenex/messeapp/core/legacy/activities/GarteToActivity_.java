/*
 * Extends GarteToBaseActivity so that onViewsReady runs after content is set. Every setContentView
 * overload sets content through super and then notifies this activity's notifier, and
 * onViewChanged hands off to onViewsReady. onCreate installs that notifier as the current one
 * while super.onCreate and init_ run, restores the earlier one, and then sets the
 * activity_topic_switcher layout.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res.MainResourceIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GarteToActivity_ extends GarteToBaseActivity implements HasViews, OnViewChangedListener {
   private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

   public GarteToActivity_() {
   }

   public void setContentView(int layoutResID) {
      super.setContentView(layoutResID);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   public void setContentView(View view, ViewGroup.LayoutParams params) {
      super.setContentView(view, params);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   public void setContentView(View view) {
      super.setContentView(view);
      this.viewChangedNotifier_.notifyViewChanged(this);
   }

   private void init_(Bundle savedInstanceState) {
      OnViewChangedNotifier.registerOnViewChangedListener(this);
   }

   public <T extends View> T internalFindViewById(int id) {
      return this.findViewById(id);
   }

   public void onCreate(Bundle savedInstanceState) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
      this.init_(savedInstanceState);
      super.onCreate(savedInstanceState);
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
      this.setContentView(MainResourceIds.activity_topic_switcher);
   }

   /**
    * Fires after each setContentView on this activity, so onViewsReady runs again if content is
    * replaced later.
    */
   public void onViewChanged(HasViews hasViews) {
      this.onViewsReady();
   }
}
