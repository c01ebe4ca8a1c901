/*
 * Records one geofence transition: its direction, the fences that triggered it, when it happened
 * and an optional trace id. Equality and hashing cover all four values.
 */
package app.geofence

import java.util.Date

class GeoFenceEvent(val geoFenceTransition: GeoFenceTransition, val triggeredGeoFences: List<GeoFence>, val date: Date, val traceId: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoFenceEvent) return false

        if (geoFenceTransition != other.geoFenceTransition) return false
        // Compares fences element by element in order using GeoFence.equals, so fence payloads
        // also decide event equality.
        if (triggeredGeoFences != other.triggeredGeoFences) return false
        // Date equality compares the millisecond time value. Because Date is mutable, changing it
        // alters this event's hashCode.
        if (date != other.date) return false
        return if (traceId != other.traceId) false else true
    }

    override fun hashCode(): Int {
        var result = geoFenceTransition.hashCode()
        result = 31 * result + triggeredGeoFences.hashCode()
        result = 31 * result + date.hashCode()
        // A null traceId hashes as 0, which matches equals treating two null ids as equal.
        result = 31 * result + (traceId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GeoFenceEventDomainDto(geoFenceTransition=$geoFenceTransition, triggeredGeoFences=$triggeredGeoFences, date=$date, traceId=$traceId)"
    }
}
