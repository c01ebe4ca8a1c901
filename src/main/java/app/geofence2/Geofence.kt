package app.geofence2

import app.data.Identifiable
import app.model4.BaseRealmObject
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A geofence as the store keeps it: its polygon's corners and the state the device was last seen
 * in. A stored geofence without a state is invalid and is removed.
 */
open class Geofence : RealmObject(), Identifiable {

    @PrimaryKey
    lateinit var realmId: String
    var name: String? = null
    var entries: RealmList<BaseRealmObject> = RealmList()
    var stateName: String? = null
    var confirmed: Boolean = false
    var stateMask: Int = 0

    override fun getId(): String = realmId

    /**
     * The state under its stored name; an unknown or missing name reads as UNKNOWN.
     */
    var state: GeofenceState
        get() = stateName?.let { runCatching { GeofenceState.valueOf(it) }.getOrNull() } ?: GeofenceState.UNKNOWN
        set(value) {
            stateName = value.name
        }

    /**
     * What a geofence keeps when a new configuration replaces it: the state it was last seen in.
     */
    var identity: String?
        get() = stateName
        set(value) {
            stateName = value
        }

    enum class GeofenceState {
        INSIDE,
        OUTSIDE,
        UNKNOWN,
    }
}
