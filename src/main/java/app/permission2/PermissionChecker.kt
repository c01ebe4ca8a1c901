/*
 * Decides whether each PermissionType is usable by combining runtime permission checks with
 * Bluetooth adapter state and the notification setting. isPermissionTypeGranted sends Bluetooth
 * and notifications to their own checks. Every other type goes to the list from
 * PermissionRequirements, and all of that list must be granted. The Bluetooth checks read the
 * adapter before Android 12 and check the required permissions from Android 12 on.
 */
package app.permission2

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import androidx.core.content.ContextCompat
import app.device2.BluetoothAvailability
import app.device2.NotificationsChecker
import app.permission3.AndroidVersionChecker
import app.permission3.PermissionRequirements
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject

class PermissionChecker @Inject constructor(
    private val bluetoothAdapterProvider: BluetoothAvailability,
    private val notificationManagerProvider: NotificationsChecker,
    private val getPermissions: PermissionRequirements,
    private val isBackgroundLocationAllowed: AndroidVersionChecker,
) {
    /**
     * An empty list counts as granted, so types that need no runtime permission on this device
     * report true.
     */
    private fun arePermissionsGranted(context: Context, permissions: List<String>): Boolean {
        if (permissions.isEmpty()) return true
        return permissions.all { hasPermission(context, it) }
    }

    /**
     * BLUETOOTH goes through isBluetoothEnabled rather than the permission list path, so before
     * Android 12 it reflects whether the adapter is on, not whether a permission was granted.
     */
    fun isPermissionTypeGranted(
        context: Context,
        permissionType: PermissionType,
    ): Boolean {
        return when (permissionType) {
            PermissionType.BLUETOOTH -> isBluetoothEnabled(context)
            PermissionType.NOTIFICATION -> notificationManagerProvider.areNotificationsEnabled2()
            else -> {
                val requiredPermissions = getPermissions.getRequiredPermissions(context, permissionType)
                arePermissionsGranted(context = context, permissions = requiredPermissions)
            }
        }
    }

    fun isBackgroundLocationGranted(context: Context): Boolean =
        isBackgroundLocationAllowed.isAndroidQOrLater() &&
            !hasPermission(context, ACCESS_BACKGROUND_LOCATION)

    /** Vor Android 12: null, wenn kein Bluetooth-Adapter verfügbar ist. */
    fun isBluetoothDisabled(context: Context): Boolean? {
        // Before Android 12 the answer is adapter state, and a missing adapter yields null. From
        // Android 12 on it is true whenever any required Bluetooth permission is missing, and the
        // adapter is not consulted.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val adapter = bluetoothAdapterProvider.getBluetoothAdapter() ?: return null
            !adapter.isEnabled
        } else {
            val required = getPermissions.getRequiredPermissions(context, PermissionType.BLUETOOTH)
            val granted = arePermissionsGranted(context, required)
            !granted
        }
    }

    fun isBluetoothEnabled(context: Context): Boolean {
        // Uses the same split as isBluetoothDisabled, but a missing adapter gives false here
        // instead of null.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            val adapter: BluetoothAdapter? = bluetoothAdapterProvider.getBluetoothAdapter()
            adapter?.isEnabled == true
        } else {
            val required = getPermissions.getRequiredPermissions(context, PermissionType.BLUETOOTH)
            arePermissionsGranted(context, required)
        }
    }

    fun hasPermission(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED

    /**
     * Below Android 13 this is always false, because the permission check only runs on Tiramisu
     * and later.
     */
    fun isNotificationPermissionMissing(context: Context): Boolean {
        val isNotificationSufficient = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !hasPermission(context, POST_NOTIFICATIONS)
        return isNotificationSufficient
    }
}
