/*
 * Injects the share activity's members at most once. The constructor registers a listener that
 * fires when a Context becomes available. That listener calls injectMembers, which casts the
 * activity's Hilt component to ShareActivityInjector and hands it this instance as a
 * ShareActivity.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

abstract class ShareActivityBase extends BaseActivity {
    private boolean injected = false;

    ShareActivityBase() {
        super();
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectMembers();
            }
        });
    }

    @Override
    protected void injectMembers() {
        // The flag makes every call after the first a no-op. Both casts must hold, the component
        // implementing ShareActivityInjector and this object being a ShareActivity, or a
        // ClassCastException follows.
        if (!injected) {
            injected = true;
            Object component = ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
            ((ShareActivityInjector) component).injectShareActivity((ShareActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
