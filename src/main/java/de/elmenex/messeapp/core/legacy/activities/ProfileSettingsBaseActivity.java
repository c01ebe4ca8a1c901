/*
 * Injects this settings activity's dependencies once, when a Context becomes available: the
 * constructor adds a listener whose callback calls injectMembers, which casts the Hilt component
 * to ProfileSettingsActivityInjector and calls inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class ProfileSettingsBaseActivity extends ProfileSettingsActivity {
    private boolean injected12 = false;
    ProfileSettingsBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Guards against double injection; the flag is set before the call.
        if (!injected12) {
            injected12 = true;
            ((ProfileSettingsActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
