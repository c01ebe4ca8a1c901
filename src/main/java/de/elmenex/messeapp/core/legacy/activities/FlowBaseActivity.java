/*
 * Injects members of this activity once when its Context becomes available: the listener
 * registered in the constructor calls injectMembers, which casts the Hilt component to
 * FlowActivityInjector and calls inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class FlowBaseActivity extends TopicConfigActivity {
    private boolean injected17 = false;
    FlowBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set before inject so that repeated calls return without injecting again.
        if (!injected17) {
            injected17 = true;
            ((FlowActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
