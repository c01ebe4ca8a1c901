package app.geofence2

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * One crossing of one geofence as the store keeps it. An event whose geofence is gone is invalid
 * and is removed.
 */
open class GeofenceEvent : RealmObject(), Identifiable {

    @PrimaryKey
    lateinit var realmId: String
    var geoFence: Geofence? = null
    var dateTime: Date = Date()
    var transitionName: String = GeofenceTransition.UNKNOWN.name
    var traceId: String? = null
    var confirmed: Boolean = false
    var stateMask: Int = 0

    override fun getId(): String = realmId

    /**
     * An unknown stored name reads as UNKNOWN.
     */
    var transition: GeofenceTransition
        get() = runCatching { GeofenceTransition.valueOf(transitionName) }.getOrNull() ?: GeofenceTransition.UNKNOWN
        set(value) {
            transitionName = value.name
        }

    enum class GeofenceTransition {
        ENTER,
        EXIT,
        UNKNOWN,
    }
}
