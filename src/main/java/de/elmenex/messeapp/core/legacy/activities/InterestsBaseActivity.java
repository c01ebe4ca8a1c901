/*
 * Fills in this activity's members once, upon its first Context: the listener from the constructor
 * calls injectMembers, which casts the Hilt component to MatchInterestsActivityInjector and calls
 * injectMatchInterests with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InterestsBaseActivity extends MatchInterestsActivity {
    private boolean injected10 = false;
    InterestsBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set ahead of the injection call, so only the first call injects.
        if (!injected10) {
            injected10 = true;
            ((MatchInterestsActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMatchInterests(UnsafeCasts.unsafeCast(this));
        }
    }
}
