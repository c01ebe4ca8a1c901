/*
 * Injects a HomeAsUpActivity subclass at most once, when its context becomes available. The
 * constructor registers a context-available listener that calls injectMembers. That method casts
 * this to a component holder, treats its component as an ActivityInjector and passes itself in as
 * a SingleFragmentActivity.
 */
package de.elmenex.messeapp.core.legacy.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity;

public abstract class InjectableLegacyActivity extends HomeAsUpActivity {
    private boolean injected = false;

    InjectableLegacyActivity() {
      registerContextListener();
    }

    private void registerContextListener() {
      addOnContextAvailableListener(
          new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
              injectMembers();
            }
          });
    }

    @Override
    protected void injectMembers() {
      if (!injected) {
        // The flag is set before injecting, so any later injectMembers call does nothing.
        injected = true;
        ((ActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent())
            .injectActivity((SingleFragmentActivity) UnsafeCasts.unsafeCast(this));
      }
    }
}
