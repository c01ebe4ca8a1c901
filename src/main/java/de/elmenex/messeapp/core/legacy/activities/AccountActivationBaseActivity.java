/*
 * Injects this activity's dependencies once, as soon as it has a Context: the constructor adds a
 * listener, and the listener calls injectMembers, which casts the activity's Hilt component to
 * AccountActivationInjector and passes the activity to it.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class AccountActivationBaseActivity extends AccountActivationActivity {
    /**
     * Set to true before inject runs, so any later call to injectMembers does nothing.
     */
    private boolean injected6 = false;
    /**
     * Registering here places the listener before any Context can arrive.
     */
    AccountActivationBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        if (!injected6) {
            injected6 = true;
            ((AccountActivationInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
