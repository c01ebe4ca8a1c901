package app.permission

import app.res.StringIds
import camera.permission.PermissionError
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject

class PermissionRequestFactory @Inject constructor() {

    /**
     * Both storage types share one message; any other type throws IllegalStateException, so
     * callers must pass only the listed types.
     */
    fun createRequest(permissionType: PermissionType): PermissionError =
        when (permissionType) {
        PermissionType.CAMERA_SELFIE -> PermissionError(
            stringId = StringIds.permission_camera_selfie
        )
        PermissionType.READ_EXTERNAL_STORAGE, PermissionType.WRITE_EXTERNAL_STORAGE -> PermissionError(
            stringId = StringIds.permission_external_storage
        )
        else -> error("Got unsupported type $permissionType")
    }
}
