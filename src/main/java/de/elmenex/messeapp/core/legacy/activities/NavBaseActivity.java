/*
 * Performs member injection a single time on first Context: a listener added in the constructor
 * calls injectMembers, which casts the Hilt component to NavHostActivityInjector and calls
 * injectNavHost with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class NavBaseActivity extends NavHostActivity {
    private boolean injected11 = false;
    NavBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // The flag flips before injection, so repeated calls do nothing.
        if (!injected11) {
            injected11 = true;
            ((NavHostActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectNavHost(UnsafeCasts.unsafeCast(this));
        }
    }
}
