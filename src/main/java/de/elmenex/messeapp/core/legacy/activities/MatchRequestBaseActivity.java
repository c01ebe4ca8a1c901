/*
 * Injects this activity once, as soon as it has a Context: the constructor's listener calls
 * injectMembers, which casts the Hilt component to MatchConnectionInjector and passes the activity
 * to inject.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class MatchRequestBaseActivity extends MatchConnectionRequestActivity {
    private boolean injected9 = false;
    MatchRequestBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set before injecting, so a second call returns at once.
        if (!injected9) {
            injected9 = true;
            ((MatchConnectionInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
