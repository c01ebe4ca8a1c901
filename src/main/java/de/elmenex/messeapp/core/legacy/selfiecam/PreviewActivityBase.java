/*
 * Injects the preview activity's members at most once. The constructor registers a listener that
 * fires when a Context becomes available. That listener calls injectMembers, which casts the
 * activity's Hilt component to PreviewActivityInjector and hands it this instance as a
 * PreviewActivity_.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class PreviewActivityBase extends ShareActivity {
    private boolean injected = false;

    PreviewActivityBase() {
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
        // implementing PreviewActivityInjector and this object being a PreviewActivity_, or a
        // ClassCastException follows.
        if (!injected) {
            injected = true;
            Object component = ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
            ((PreviewActivityInjector) component).injectPreviewActivity((PreviewActivity_) UnsafeCasts.unsafeCast(this));
        }
    }
}
