/*
 * Injects this activity's members once, as soon as it has a Context: the constructor's listener
 * calls injectMembers, which casts the Hilt component to SessionInjector and calls inject with the
 * activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SettingsBaseActivity extends BaseActivity {
    private boolean injected = false;
    SettingsBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set before the inject call, so any later call skips injection.
        if (!injected) {
            injected = true;
            ((SessionInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
