/*
 * Runs member injection from a context-available listener registered in the constructor, with a
 * flag so the component is asked only once.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import app.support.Casts;
import app.support.ComponentManagerHolder;

/**
 * Injects through GarteToInjector, which passes this instance on as a
 * GarteToActivity_.
 */
abstract class GarteToBaseActivity extends GarteToActivity {
  private boolean injected = false;

  GarteToBaseActivity() {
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
    // The flag is set before injecting, so a call made while injection is still running also
    // returns at once.
    if (!injected) {
      injected = true;
      ((GarteToInjector) ((ComponentManagerHolder) Casts.cast(this)).generatedComponent()).inject((GarteToActivity_) Casts.cast(this));
    }
  }
}
