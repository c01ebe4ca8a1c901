/*
 * Runs member injection for this activity a single time, when it first has a Context: a listener
 * added in the constructor calls injectMembers, which casts the Hilt component to
 * ProfileActivityInjector and hands it the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class ContactBaseActivity extends BaseActivity {
    private boolean injected = false;
    ContactBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // The flag is flipped before injecting, so a repeated call cannot inject twice.
        if (!injected) {
            injected = true;
            ((ProfileActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
