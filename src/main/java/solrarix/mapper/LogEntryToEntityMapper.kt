/*
 * Converts a geofence notification into a new message entity for storage, the reverse of
 * LogEntryFromEntityMapper.
 */
package solrarix.mapper

import app.di2.IdGenerator
import app.geofence.notification.GeofenceNotification
import app.geofence2.MessageEntity
import javax.inject.Inject

class LogEntryToEntityMapper @Inject constructor(
    private val uuidProvider: IdGenerator,
) {

    fun map(logEntry: GeofenceNotification): MessageEntity {
        return MessageEntity().apply {
            // Each call draws a fresh id, so mapping the same notification twice gives two
            // separate entities.
            realmId = uuidProvider.generate()
            message = logEntry.message
            dateTime = logEntry.date
            when (logEntry) {
                is GeofenceNotification.InboundNotification -> {
                    type = MessageEntity.MessageType.INBOUND
                }
                is GeofenceNotification.OutboundNotification -> {
                    // Outbound notifications also copy their geofence id, template id and filter
                    // kind onto the entity, which the reverse mapping requires to be non-null.
                    type = MessageEntity.MessageType.OUTBOUND
                    geofenceId = logEntry.geofenceId
                    templateId = logEntry.templateId
                    filterKind = logEntry.filterKind
                }

                is GeofenceNotification.RelevanceNotification -> {
                    type = MessageEntity.MessageType.RELEVANCE
                }
            }
        }
    }
}
