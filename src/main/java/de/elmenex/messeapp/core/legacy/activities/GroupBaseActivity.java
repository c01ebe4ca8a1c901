/*
 * Performs one-time member injection for this activity when it first has a Context: a listener
 * added in the constructor calls injectMembers, which casts the Hilt component to
 * GroupActivityInjector and passes the activity to inject.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class GroupBaseActivity extends NavHostActivity {
    private boolean injected5 = false;
    GroupBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Because the flag is set before inject, later calls skip injection entirely.
        if (!injected5) {
            injected5 = true;
            ((GroupActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
