/*
 * Single callback through which the component injects a CameraActivity_ instance.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public interface CameraActivityInjector {
    void injectCameraActivity(CameraActivity_ cameraActivity);
}
