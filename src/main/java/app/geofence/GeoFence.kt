/*
 * Describes one geofence: its id, an optional name, a state, its list of coordinates and an
 * optional payload map. The payload is private, so outside code cannot read it, yet it still takes
 * part in equals, hashCode and toString.
 */
package app.geofence

class GeoFence(val id: String, val name: String?, val state: GeoFenceState, val geoCoordinates: List<GeoCoordinate>, private val payload: Map<String, Any>?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoFence) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (state != other.state) return false
        // List equality checks coordinates pairwise in order through GeoCoordinate.equals, so the
        // same points in another order make two fences unequal.
        if (geoCoordinates != other.geoCoordinates) return false
        return if (payload != other.payload) false else true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null name and a null payload both hash as 0, which stays consistent with equals
        // treating two nulls as equal.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + geoCoordinates.hashCode()
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GeoFenceDomainDto(id=$id, name=$name, state=$state, geoCoordinates=$geoCoordinates, payload=$payload)"
    }
}
