package app.geofence2

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * One line of the geofencing state machine's log as the store keeps it. Only outbound entries
 * carry a template and filter kind; outbound and relevance entries carry a geofence.
 */
open class MessageEntity : RealmObject(), Identifiable {

    @PrimaryKey
    lateinit var realmId: String
    var message: String = ""
    var dateTime: Date = Date()
    var typeName: String = MessageType.INVALID.name
    var geofenceId: String? = null
    var templateId: String? = null
    var filterKind: String? = null
    var confirmed: Boolean = false
    var stateMask: Int = 0

    override fun getId(): String = realmId

    /**
     * An unknown stored name reads as INVALID.
     */
    var type: MessageType
        get() = runCatching { MessageType.valueOf(typeName) }.getOrNull() ?: MessageType.INVALID
        set(value) {
            typeName = value.name
        }

    enum class MessageType {
        INBOUND,
        OUTBOUND,
        RELEVANCE,
        INVALID,
    }
}
