/*
 * Injects the camera activity's members at most once. The constructor registers a listener that
 * fires when a Context becomes available. That listener calls injectMembers, which casts the
 * activity's Hilt component to CameraActivityInjector and hands it this instance as a
 * CameraActivity_.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class CameraActivityBase extends SelfieCameraActivity {
    private boolean injected = false;

    CameraActivityBase() {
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
        // The flag turns every call after the first into a no-op, so a second trigger cannot
        // inject twice.
        if (!injected) {
            injected = true;
            // Both casts must hold: the component has to implement CameraActivityInjector and this
            // object has to be a CameraActivity_, otherwise a ClassCastException is thrown.
            Object component = ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
            ((CameraActivityInjector) component).injectCameraActivity((CameraActivity_) UnsafeCasts.unsafeCast(this));
        }
    }
}
