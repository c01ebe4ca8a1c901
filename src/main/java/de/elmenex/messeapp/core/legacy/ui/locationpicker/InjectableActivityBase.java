/*
 * Activity base that injects a PickLocationActivity's members at most once, through the component
 * from generatedComponent() cast to ActivityInjector, so the activity must also be a
 * GeneratedComponentManagerHolder. The constructor registers a context-available listener, and
 * that listener starts the injection.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import de.elmenex.messeapp.core.legacy.ui.SingleFragmentActivity;

public abstract class InjectableActivityBase extends SingleFragmentActivity {

  private boolean injected = false;

  /**
   * Registering in the constructor puts the listener in place before onCreate() makes the context
   * available.
   */
  InjectableActivityBase() {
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
    // The flag is set before the injector call, so a repeated call does nothing.
    if(!this.injected) {
      this.injected = true;
      ((ActivityInjector)((GeneratedComponentManagerHolder)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity((PickLocationActivity)UnsafeCasts.unsafeCast(this));
    }
  }

}
