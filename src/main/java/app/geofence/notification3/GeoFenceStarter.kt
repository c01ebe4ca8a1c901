package app.geofence.notification3

import android.content.Context
import android.content.Intent
import android.util.Log
import app.meeting.flow.ObservableParticipations
import app.permission3.ForegroundLocationPermissionChecker
import app.update.UpdateController
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceService
import javax.inject.Inject

/**
 * Starts the geofencing foreground service when geofencing is active,
 * location permission is granted and no migration is pending.
 */
class GeoFenceStarter @Inject constructor(
    private val appContext: Context,
    private val geoFenceManager: ObservableParticipations,
    private val locationPermission: ForegroundLocationPermissionChecker,
    private val updateManager: UpdateController,
) {

    /**
     * Starts the geofencing service if geofencing is active and foreground location permission is granted.
     * Does nothing if permissions are missing or migration is required.
     */
    fun start() {
        // Any one of these conditions blocks the start, so the service launches only when all
        // three checks pass.
        if (!geoFenceManager.isActive() ||
            !locationPermission.isForegroundLocationGranted(appContext) ||
            updateManager.isMigrationNeeded()
        ) {
            return
        }

        // Start location service as foreground service
        val intent = Intent(appContext, GeoFenceService::class.java)
        // This action sets the intent apart from the "stopForeground" intent that GeoFenceStopper
        // sends to the same service.
        intent.action = "startForeground"
        Log.i("GEOFENCE_TEST", "Starting Foreground Service")
        // startForegroundService needs API 26 or later, and the started service must call
        // startForeground promptly or the system stops it.
        appContext.startForegroundService(intent)
    }
}
