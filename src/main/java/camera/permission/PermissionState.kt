/*
 * Permission result: granted, or denied with a CameraPermissionError.
 */
package camera.permission

sealed interface PermissionState {
    object PermissionGranted: PermissionState
    data class PermissionDenied(val permissionError: CameraPermissionError): PermissionState
}
