/*
 * Injects a SingleFragmentActivity subclass through the Hilt component once its context becomes
 * available. The constructor registers a listener that calls injectMembers. injectMembers fetches
 * the component from this object and passes itself to ActivityInjector as a PickItemActivity.
 */
package de.elmenex.messeapp.core.legacy.ui.itempicker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import de.elmenex.messeapp.core.legacy.ui.SingleFragmentActivity;

public abstract class HiltItemPickerActivity extends SingleFragmentActivity {
  private boolean injected = false;
  HiltItemPickerActivity() {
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
    // Injects once per instance; the casts require this object to be both a
    // GeneratedComponentManagerHolder and a PickItemActivity.
    if (!injected) {
      injected = true;
      ((ActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectActivity((PickItemActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
