/*
 * Activity base that injects members into the PickLocationActivity_ subclass at most once, through
 * the PickLocationActivityInjector taken from generatedComponent(). Its constructor registers a
 * context-available listener that starts the injection, and the injected flag makes later
 * injectMembers() calls do nothing.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class PickLocationActivityBase extends PickLocationActivity {

  private boolean injected = false;

  PickLocationActivityBase() {
    this.registerContextListener();
  }

  private void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      
      @Override
      public void onContextAvailable(Context context) {
        injectMembers();
      }
      
    });
  }

  @Override
  protected void injectMembers() {
    if(!this.injected) {
      this.injected = true;
      ((PickLocationActivityInjector)((GeneratedComponentManagerHolder)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPickLocationActivity((PickLocationActivity_)UnsafeCasts.unsafeCast(this));
    }
  }

}
