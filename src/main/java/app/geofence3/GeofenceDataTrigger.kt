/*
 * Sends a geofence request only when foreground location permission is granted. validate asks the
 * permission checker, passing the application. If permission is missing it returns silently.
 * Otherwise it hands the geofencing controller an OnGeoFencesRequested event carrying the caller's
 * coroutine scope unchanged, even when that scope is null.
 */
package app.geofence3

import android.app.Application
import android.util.Log
import app.geofence4.GeofenceEvent
import app.permission3.ForegroundLocationPermissionChecker
import geofence.presentation.GeoFencingController
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class GeofenceDataTrigger @Inject constructor(
    private val isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker,
    private val application: Application,
    private val geoFencingController: GeoFencingController
) {

    fun validate(scope: CoroutineScope? = null) {
        Log.d("GEOFENCE_TEST", "GeofenceDataTrigger validate")
        if (!isForegroundLocationPermissionGranted.isForegroundLocationGranted(application)) {
            return
        }

        Log.d("GEOFENCE_TEST", "GeofenceDataTrigger passed")
        geoFencingController.handleEvent(
            GeofenceEvent.OnGeoFencesRequested(
                coroutineScope = scope
            )
        )
    }
}
