package app.geofence.notification

import java.util.Date

/**
 * A geofencing message together with its date.
 */
sealed class GeofenceNotification {
    /**
     * Every variant exposes message and date, so both can be read without matching on the subtype.
     */
    abstract val message: String
    abstract val date: Date

    data class OutboundNotification(
        val geofenceId: String,
        val templateId: String,
        val filterKind: String,
        override val message: String,
        override val date: Date,
    ) : GeofenceNotification()

    /**
     * InboundNotification carries no geofence or template id, only the text and its date.
     */
    data class InboundNotification(
        override val message: String,
        override val date: Date,
    ) : GeofenceNotification()

    data class RelevanceNotification(
        val geofenceId: String,
        override val message: String,
        override val date: Date,
    ) : GeofenceNotification()
}
