/*
 * Injects this activity once, when it first has a Context: the constructor's listener calls
 * injectMembers, which casts the Hilt component to NavHostWithoutToolbarActivityInjector and
 * passes the activity to inject.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ScheduleBaseActivity extends NavHostActivity {
    private boolean injected15 = false;
    ScheduleBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Flipped before injecting, so a second call to injectMembers does nothing.
        if (!injected15) {
            injected15 = true;
            ((NavHostWithoutToolbarActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
