/*
 * Streams the device position as a Flow of ObservableStatusValue, using both the GPS and the
 * network provider. Each collection creates its own listener, registers it with both providers on
 * the main looper (250 ms interval, 5 m minimum distance) and maps each location before sending
 * it. When the collector goes away, the listener is removed. If registration fails, the listener
 * is removed before the error is rethrown. A missing permission surfaces as MessageException.
 */
package app.positioning

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import api.ObservableStatusValue
import app.geofence.MessageException
import app.meeting.flow.ObservableStatus
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import location.LocationMapper

class GpsPositioningManager @Inject constructor(
    private val context: Context,
    private val locationToApiGeoLocationMapper: LocationMapper,
) : ObservableStatus {

    /**
     * Null when the service is unavailable; then registration and removal are skipped and the flow
     * emits nothing.
     */
    private val locationManager: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /**
     * Fixed at false; it does not track whether anyone is collecting.
     */
    override val isActive: Boolean = false

    /**
     * A getter, so each access builds a new, independent callbackFlow.
     */
    override val flow: Flow<ObservableStatusValue> get() = callbackFlow {

        var locationListener: LocationListenerCompat? = LocationListenerCompat {location ->
            trySend(locationToApiGeoLocationMapper.fromLocation(location, "CoreGPS"))
            Log.d("PositioningManager", "Observing User Location: $location")
        }
        try {
            startLocationUpdates(locationListener)
        } catch (e: Exception) {
            // GPS registration may have succeeded before the network request failed, so removal
            // undoes a partial registration.
            locationManager?.let { removeUpdates(it, locationListener!!) }
            throw e
        }
        // Unregisters the listener once the collector goes away
        awaitClose {
            if (locationListener != null)
                locationManager?.let {
                    removeUpdates(it, locationListener!!)
                }
            locationListener = null;
            Log.i("PositioningManager", "Stopped observing user position")
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates(
        manager: LocationManager,
        provider: String,
        locationCallback: LocationListenerCompat
    ) {
        // 250 is the update interval in milliseconds.
        val locationRequest = LocationRequestCompat.Builder(250)
            .setMinUpdateDistanceMeters(5f)
            .build()
        LocationManagerCompat.requestLocationUpdates(
            manager,
            provider,
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    // Listens to both the GPS and the network provider with the same callback
    private fun startLocationUpdates(locationCallback: LocationListenerCompat?) {
        // With no callback there is nothing to register, so it returns quietly.
        if (locationCallback == null) return

        // Both providers share one callback, so fixes from both arrive through the same listener.
        try {
            locationManager?.let {
                requestUpdates(it, LocationManager.GPS_PROVIDER, locationCallback)
                requestUpdates(it, LocationManager.NETWORK_PROVIDER, locationCallback)
            }
        } catch (e: SecurityException) {
            // The original message is kept in the new exception's text.
            throw MessageException("Permission not granted: ${e.message}")
        }
    }

    @SuppressLint("MissingPermission")
    private fun removeUpdates(manager: LocationManager, locationCallback: LocationListenerCompat) {
        LocationManagerCompat.removeUpdates(manager, locationCallback)
    }

    companion object

}
