/*
 * Injects through CoreMainActivityInjector, passing this instance on as a CoreMainActivity_, once
 * per activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

abstract class CoreMainBaseActivity extends MainActivity {
  private boolean injected = false;

  /**
   * Registers a listener that calls injectMembers when the context becomes available; the guard
   * below keeps that to one injection.
   */
  CoreMainBaseActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
            new OnContextAvailableListener() {
              @Override
              public void onContextAvailable(@NonNull Context context) {
                injectMembers();
              }
            });
  }

  /**
   * Injects the members of this activity once.
   */
  @Override
  protected void injectMembers() {
    // The casts fail with ClassCastException if the component or this instance has another type.
    if (!injected) {
      injected = true;
      ((CoreMainActivityInjector) ((ComponentManagerHolder) Casts.cast(this)).generatedComponent()).inject((CoreMainActivity_) Casts.cast(this));
    }
  }
}
