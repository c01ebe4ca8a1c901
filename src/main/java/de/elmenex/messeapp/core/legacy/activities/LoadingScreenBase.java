/*
 * Injects this screen's dependencies a single time, when a Context is available: the constructor
 * adds a listener that calls injectMembers, which casts the Hilt component to
 * LoadingScreenActivityInjector and calls inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class LoadingScreenBase extends LoadingScreenActivity {
    private boolean injected8 = false;
    LoadingScreenBase() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // True after the first call, so later calls skip injection.
        if (!injected8) {
            injected8 = true;
            ((LoadingScreenActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
