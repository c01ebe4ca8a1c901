// Stand-in for the device's geofencing engine: the branded ObservableParticipations that the app's
// geofence service observes (GeoFencingController), whose library the tree does not hold and which
// could not run under Robolectric (it watches the device's location through Play services). This one
// watches the device's location as LocationManager's GPS provider reports it (the host moves it with
// AppHost's location:LAT,LNG step) against the fences of its configuration (geofences.json at the
// app's server: an id, a name and a polygon each), and reports each crossing as the engine does: an
// ApiGeoFenceEvent, ENTER or EXIT, with the fences crossed and the state the device is now in.
package geofencing.engine

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import api.geofence.ApiGeoCoordinate
import api.geofence.ApiGeoFence
import api.geofence.ApiGeoFenceEvent
import api.geofence.ApiGeoFenceStatus
import api.geofence.ApiGeoFenceTransition
import app.di2.ApiModule
import app.meeting.flow.ObservableParticipations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.net.URL
import java.util.Date
import java.util.UUID

class DeviceGeofencing(private val context: Context) : ObservableParticipations {

    private class Fence(val id: String, val name: String, val corners: List<ApiGeoCoordinate>) {
        /** Whether the point lies in the polygon (a ray cast along the latitude). */
        fun contains(latitude: Double, longitude: Double): Boolean {
            var inside = false
            var j = corners.size - 1
            for (i in corners.indices) {
                val a = corners[i]
                val b = corners[j]
                if ((a.longitude > longitude) != (b.longitude > longitude) &&
                    latitude < (b.latitude - a.latitude) * (longitude - a.longitude) / (b.longitude - a.longitude) + a.latitude
                ) inside = !inside
                j = i
            }
            return inside
        }

        fun report(state: ApiGeoFenceStatus) = ApiGeoFence(id, name, state, corners, 0.0)
    }

    override fun isActive(): Boolean = true

    override fun flow(): Flow<ApiGeoFenceEvent> = callbackFlow {
        val fences = withContext(Dispatchers.IO) { loadFences() }
        val inside = HashSet<String>()
        val listener = LocationListener { location: Location ->
            val entered = fences.filter { it.id !in inside && it.contains(location.latitude, location.longitude) }
            val left = fences.filter { it.id in inside && !it.contains(location.latitude, location.longitude) }
            val trace = UUID.randomUUID().toString()
            if (left.isNotEmpty()) {
                left.forEach { inside -= it.id }
                trySend(ApiGeoFenceEvent(ApiGeoFenceTransition.EXIT, left.map { it.report(ApiGeoFenceStatus.OUTSIDE) }, Date(), trace))
            }
            if (entered.isNotEmpty()) {
                entered.forEach { inside += it.id }
                trySend(ApiGeoFenceEvent(ApiGeoFenceTransition.ENTER, entered.map { it.report(ApiGeoFenceStatus.INSIDE) }, Date(), trace))
            }
        }
        val locations = context.getSystemService(LocationManager::class.java)
        locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper())
        awaitClose { locations.removeUpdates(listener) }
    }

    /** The fences of the engine's configuration, read from the app's server; none without one. */
    private fun loadFences(): List<Fence> {
        val base = System.getProperty(ApiModule.SERVER_URL_PROPERTY) ?: return emptyList()
        val list = JSONArray(URL(base + "geofences.json").readText())
        return (0 until list.length()).map { i ->
            val fence = list.getJSONObject(i)
            val polygon = fence.getJSONArray("polygon")
            Fence(fence.getString("id"), fence.getString("name"), (0 until polygon.length()).map { k ->
                ApiGeoCoordinate(polygon.getJSONArray(k).getDouble(0), polygon.getJSONArray(k).getDouble(1))
            })
        }
    }
}
