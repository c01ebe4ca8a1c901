/*
 * String-resource pair for an error, where the title has a default.
 */
package camera.permission

import androidx.annotation.StringRes
import app.res.StringIds

data class CameraPermissionError(
    @StringRes val title: Int = StringIds.cameraPermissionErrorTitle,
    @StringRes val message: Int,
)
