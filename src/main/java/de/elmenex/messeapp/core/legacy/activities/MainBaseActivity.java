/*
 * Runs member injection once when the activity first gets a Context: a listener registered in the
 * constructor calls injectMembers, which casts the Hilt component to ChildActivityInjector and
 * calls its injectChild method with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MainBaseActivity extends HomeAsUpActivity {
    private boolean injected4 = false;
    MainBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // The flag is set before injectChild, keeping injection to one call.
        if (!injected4) {
            injected4 = true;
            ((ChildActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChild(UnsafeCasts.unsafeCast(this));
        }
    }
}
