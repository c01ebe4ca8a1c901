/*
 * Fills this activity's dependencies once, on first Context: the constructor's listener calls
 * injectMembers, which takes the Hilt component from the activity, casts it to
 * DetailActivityInjector and calls inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class DetailBaseActivity extends NavHostWithoutToolbarActivity {
    private boolean injected16 = false;
    DetailBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Guards against a second injection; the flag is set before the inject call.
        if (!injected16) {
            injected16 = true;
            ((DetailActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
