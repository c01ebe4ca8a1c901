/*
 * Rebuilds a geofence notification from a persisted message entity, choosing the subtype from the
 * entity's type and dropping entries that lack a required field.
 */
package solrarix.mapper

import app.geofence.notification.GeofenceNotification
import app.geofence2.MessageEntity
import javax.inject.Inject

class LogEntryFromEntityMapper @Inject constructor() {

    /**
     * Returns null for INVALID entries and whenever a field the chosen subtype needs is null. For
     * example, an OUTBOUND entity with a templateId but no filterKind maps to null.
     */
    fun map(logEntry: MessageEntity): GeofenceNotification? {
        return when (logEntry.type) {
            MessageEntity.MessageType.INBOUND -> {
                GeofenceNotification.InboundNotification(
                    message = logEntry.message,
                    date = logEntry.dateTime,
                )
            }
            MessageEntity.MessageType.OUTBOUND -> {
                GeofenceNotification.OutboundNotification(
                    geofenceId = logEntry.geofenceId ?: return null,
                    templateId = logEntry.templateId ?: return null,
                    filterKind = logEntry.filterKind ?: return null,
                    message = logEntry.message,
                    date = logEntry.dateTime,
                )
            }

            // Relevance entries need only a geofence id; templateId and filterKind are not read.
            MessageEntity.MessageType.RELEVANCE -> {
                GeofenceNotification.RelevanceNotification(
                    geofenceId = logEntry.geofenceId ?: return null,
                    message = logEntry.message,
                    date = logEntry.dateTime,
                )
            }

            MessageEntity.MessageType.INVALID -> null
        }
    }
}
