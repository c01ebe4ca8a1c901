/*
 * Injects dependencies into the user-picker activity once its context exists. The constructor
 * registers a context listener, whose callback runs a flag-guarded injectMembers through the
 * generated component.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class PickUserActivityInjectionBase extends PickUserActivity {

    private boolean injected46 = false;

    PickUserActivityInjectionBase() {
        super();
        // Doing this in the constructor means injection follows the first context dispatch, early
        // in onCreate.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                injectMembers();
            }
        });
    }

    @Override
    protected void injectMembers() {
        // Setting the flag before the call makes repeated callbacks no-ops; the cast requires this
        // instance to implement GeneratedComponentManagerHolder.
        if (injected46) {
            return;
        }
        injected46 = true;
        ((PickUserActivityComponent) ((GeneratedComponentManagerHolder)
                UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectPickUserActivity_((PickUserActivity_) UnsafeCasts.unsafeCast(this));
    }
}
