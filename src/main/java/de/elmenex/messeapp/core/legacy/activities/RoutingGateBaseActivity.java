/*
 * Runs member injection once when the activity first gets a Context: the listener added in the
 * constructor calls injectMembers, which casts the Hilt component to
 * RoutingGatePickerActivityInjector and calls inject with the activity.
 */
package de.elmenex.messeapp.core.legacy.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class RoutingGateBaseActivity extends GatePickerActivity {
    private boolean injected13 = false;
    RoutingGateBaseActivity() { registerContextListener(); }
    private void registerContextListener() {
        this.addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context ctx) { injectMembers(); }
        });
    }
    @Override
    protected void injectMembers() {
        // Set ahead of inject, so later calls return without injecting.
        if (!injected13) {
            injected13 = true;
            ((RoutingGatePickerActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
        }
    }
}
