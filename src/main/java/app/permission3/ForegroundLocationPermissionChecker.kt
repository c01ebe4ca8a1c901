/*
 * Reports foreground location as granted only when the context holds both the coarse and the fine
 * location permission.
 */
package app.permission3

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject

/**
 * Checks whether foreground location permissions are already granted.
 */
class ForegroundLocationPermissionChecker @Inject constructor() {
    fun isForegroundLocationGranted(context: Context): Boolean {
        val permissions = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
        )
        // If only coarse location is granted, the result is false.
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
        }
    }
}
