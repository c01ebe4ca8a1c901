/*
 * Injects PickItemActivity_ once through PickItemActivityInjector when the activity's context
 * becomes available. The constructor registers the listener, and injectMembers fetches the
 * component from this object.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

abstract class PickItemActivityInjectorBase extends PickItemActivity {
  private boolean injected = false;
  PickItemActivityInjectorBase() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectMembers();
      }
    });
  }

  @Override
  protected void injectMembers() {
    // The flag allows one injection per instance; the casts require this object to be a
    // GeneratedComponentManagerHolder and a PickItemActivity_.
    if (!injected) {
      injected = true;
      ((PickItemActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPickItemActivity((PickItemActivity_) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
