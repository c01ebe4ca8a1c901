/*
 * Injects this activity once, when it gains a Context: the constructor's listener calls
 * injectMembers, which obtains the Hilt component, casts it to InteractionInjector, and calls
 * inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InteractionBaseActivity extends BaseActivity {
    private boolean injected = false;
    InteractionBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Once set, this flag makes injectMembers return without injecting.
        if (!injected) {
            injected = true;
            ((InteractionInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
