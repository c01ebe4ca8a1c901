/*
 * Maps a requested permission type to an error object that carries the string id of the message
 * shown for it.
 */
package app.permission

import app.res.StringIds
import camera.permission.CameraPermissionError
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject

class PermissionRequestFactory @Inject constructor() {

    fun createRequest(permissionType: PermissionType): CameraPermissionError =
        when (permissionType) {
        PermissionType.CAMERA_SELFIE -> CameraPermissionError(
            message = StringIds.permission_camera_selfie
        )
        // Both storage types share one message. Any other type makes error() throw
        // IllegalStateException, so callers may pass only these three.
        PermissionType.READ_EXTERNAL_STORAGE, PermissionType.WRITE_EXTERNAL_STORAGE -> CameraPermissionError(
            message = StringIds.permission_external_storage
        )
        else -> error("Got unsupported type $permissionType")
    }
}
