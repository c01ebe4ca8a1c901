package app.permission3

import android.Manifest
import android.content.Context
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject

/**
 * Determines which permissions need to be requested for each permission type.
 * Location and read-storage permissions are only listed when they are still needed.
 */
class PermissionRequirements @Inject constructor(
    private val isLegacyStorage: LegacyStorageChecker,
    private val isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker,
) {

    /**
     * Gets the list of permissions to request for the given permission type.
     * For location the list is empty once foreground location is granted, for reading
     * external storage it is empty on devices without legacy storage.
     */
    fun getRequiredPermissions(context: Context, permissionType: PermissionType): List<String> =
        when (permissionType) {
            // Coarse and fine location are requested as a pair, and only while the checker reports
            // that either one is still missing.
            PermissionType.LOCATION_GPS, PermissionType.LOCATION_INDOOR -> {
                buildList {
                    if (!isForegroundLocationPermissionGranted.isForegroundLocationGranted(context)) {
                        add(Manifest.permission.ACCESS_COARSE_LOCATION)
                        add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                }
            }
            // The scan and selfie types need the same camera permission.
            PermissionType.CAMERA_SCAN -> listOf(Manifest.permission.CAMERA)
            PermissionType.CAMERA_SELFIE -> listOf(Manifest.permission.CAMERA)
            PermissionType.NOTIFICATION -> listOf(Manifest.permission.POST_NOTIFICATIONS)
            // Both Bluetooth permissions are always requested together.
            PermissionType.BLUETOOTH -> listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            PermissionType.CALENDAR -> listOf(Manifest.permission.READ_CALENDAR)
            PermissionType.CONTACT -> listOf(Manifest.permission.READ_CONTACTS)
            PermissionType.NETWORKING_CONTACT -> listOf(Manifest.permission.READ_CONTACTS)
            // Reading storage is only requested below Android 11; from then on this list is empty.
            PermissionType.READ_EXTERNAL_STORAGE -> buildList {
                if (isLegacyStorage.isLegacyStorage()) {
                    add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            // The write permission is always listed, whatever the Android version.
            PermissionType.WRITE_EXTERNAL_STORAGE -> listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
}
