/*
 * Injects this activity's members once, when it first has a Context: a listener registered in the
 * constructor calls injectMembers, which casts the Hilt component to ViewInjector and calls
 * injectFrom with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ProfileBaseActivity extends BaseActivity {
    private boolean injected = false;
    ProfileBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set before injectFrom runs, so only the first call injects.
        if (!injected) {
            injected = true;
            ((ViewInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectFrom(UnsafeCasts.unsafeCast(this));
        }
    }
}
