/*
 * Injects dependencies into the edit-profile activity once its context becomes available. The
 * constructor registers a context listener, and that listener calls a flag-guarded injectMembers.
 * The activity's generated component then fills the concrete EditUserProfileActivity_ instance.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class EditUserProfileActivityInjectionBase extends EditUserProfileActivity{

    /**
     * Set before the injection call, so repeated context callbacks skip it and a failed injection
     * is not retried.
     */
    private boolean injected44 = false;

    EditUserProfileActivityInjectionBase() {
        super();
        // Registering in the constructor means injection runs when ComponentActivity dispatches
        // the context early in onCreate.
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
        // The cast of this to GeneratedComponentManagerHolder throws ClassCastException unless the
        // concrete activity implements that interface.
        if (injected44) {
            return;
        }
        injected44 = true;
        ((EditUserProfileActivityComponent) ((GeneratedComponentManagerHolder)
                UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectEditUserProfileActivity_((EditUserProfileActivity_) UnsafeCasts.unsafeCast(this));
    }
}
