/*
 * Fills this activity's dependencies a single time, upon first Context: a listener added in the
 * constructor calls injectMembers, which casts the Hilt component to GatePickerActivityInjector
 * and calls inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class SearchBaseActivity extends BaseActivity {
    private boolean injected = false;
    SearchBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set before injecting, so only the first call has an effect.
        if (!injected) {
            injected = true;
            ((GatePickerActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
