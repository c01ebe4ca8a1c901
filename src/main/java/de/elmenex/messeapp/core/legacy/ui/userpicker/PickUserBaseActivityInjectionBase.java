/*
 * Injects dependencies into a PickUserActivity from a SingleFragmentActivity base. The constructor
 * registers a context listener, and when the context is dispatched, injectMembers runs once
 * through BaseActivityComponent.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.ui.SingleFragmentActivity;

public abstract class PickUserBaseActivityInjectionBase extends SingleFragmentActivity {

    private boolean injected45 = false;

    PickUserBaseActivityInjectionBase() {
        super();
        // Registering at construction time ties injection to the first context dispatch rather
        // than to later lifecycle calls.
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
        // The flag is set before injecting, so later callbacks return early. The cast to
        // PickUserActivity throws ClassCastException if the concrete instance is not one.
        if (injected45) {
            return;
        }
        injected45 = true;
        ((BaseActivityComponent) ((GeneratedComponentManagerHolder)
                UnsafeCasts.unsafeCast(this)).generatedComponent())
                .injectPickUserActivity((PickUserActivity) UnsafeCasts.unsafeCast(this));
    }
}
