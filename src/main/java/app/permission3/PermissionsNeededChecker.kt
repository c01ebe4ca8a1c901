/*
 * Returns true when at least one coordinator item still needs a permission request, using a
 * specific check for each of Bluetooth, location and notifications and a generic granted check for
 * every other type.
 */
package app.permission3

import android.content.Context
import app.permission2.PermissionChecker
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject

/**
 * Checks whether any of the required permissions are missing.
 */
class PermissionsNeededChecker @Inject constructor(
    private val permissionsGrantedHelper: PermissionChecker,
    private val isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker,
) {

    fun needsPermissionRequest(context: Context, requestPermissions: List<PermissionCoordinatorItem>): Boolean =
        requestPermissions.mapNotNull { item ->
            when (item.permissionType) {
                // Bluetooth counts as needed while the helper reports it as disabled, whatever the
                // permission state.
                PermissionType.BLUETOOTH -> permissionsGrantedHelper.isBluetoothDisabled(context)
                // Both location types share the coarse-and-fine check, so granting only coarse
                // location still counts as needed.
                PermissionType.LOCATION_GPS,
                PermissionType.LOCATION_INDOOR,
                -> !isForegroundLocationPermissionGranted.isForegroundLocationGranted(context)
                // any() returns false for an empty item list, so nothing is requested.
                PermissionType.NOTIFICATION -> permissionsGrantedHelper.isNotificationPermissionMissing(context)
                else -> !permissionsGrantedHelper.isPermissionTypeGranted(context, item.permissionType)
            }
        }.any { it }
}
