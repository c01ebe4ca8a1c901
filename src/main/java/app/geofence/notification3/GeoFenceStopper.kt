package app.geofence.notification3

import android.content.Context
import android.content.Intent
import android.util.Log
import app.permission3.ForegroundLocationPermissionChecker
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceService
import javax.inject.Inject

/**
 * Stops the geofencing foreground service if location permission is no longer granted.
 */
class GeoFenceStopper @Inject constructor(
    private val appContext: Context,
    private val locationPermission: ForegroundLocationPermissionChecker,
) {

    /**
     * Stops the geofencing foreground service if the app no longer
     * has foreground location permission.
     */
    fun stop() {
        // The service is stopped only once permission has been lost; while it is still granted,
        // the running service is left alone.
        if (locationPermission.isForegroundLocationGranted(appContext)) {
            return
        }
        val intent = Intent(appContext, GeoFenceService::class.java)
        // stopService identifies the service by its component, so it stops the service whatever
        // this action is.
        intent.action = "stopForeground"
        Log.i("GEOFENCE_TEST", "Stopping Foreground Service")
        appContext.stopService(intent)
    }
}
