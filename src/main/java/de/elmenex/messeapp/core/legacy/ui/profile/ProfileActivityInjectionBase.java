/*
 * Injects dependencies into an EditUserProfileActivity from a NavHostActivity base. The
 * constructor registers a context listener, and when the context arrives, injectMembers runs once
 * through ProfileActivityComponent.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.activities.NavHostActivity;

public abstract class ProfileActivityInjectionBase extends NavHostActivity {

    private boolean injected43 = false;

    ProfileActivityInjectionBase() {
        super();
        // Registered during construction so injection happens when the context is first
        // dispatched, before later onCreate code runs.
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
        // The flag is set before injecting, so repeated callbacks do nothing. Casting this to
        // EditUserProfileActivity throws ClassCastException if the concrete instance is not one.
        if (injected43) {
            return;
        }
        injected43 = true;
        ((ProfileActivityComponent) ((GeneratedComponentManagerHolder)
                UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectEditUserProfileActivity((EditUserProfileActivity) UnsafeCasts.unsafeCast(this));
    }
}
