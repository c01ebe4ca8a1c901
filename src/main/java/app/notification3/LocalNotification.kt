/*
 * Realm-persisted notification record keyed by realmId, storing its category and read status as
 * plain strings with typed views over them. categoryType and statusType convert on read and write,
 * so a stored name outside the enum never throws. equals and hashCode use the same scalar fields
 * and leave out template, so two copies that differ only in their template compare equal.
 */
package app.notification3

import app.data.Identifiable
import de.elmenex.messeapp.core.legacy.tools.ActionType

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class LocalNotification : RealmObject(), Identifiable {

    @PrimaryKey
    lateinit var realmId: String
    var sequence: Int = 0
    var deleted: Boolean = false
    var category: String? = null
    var detail: String? = null
    lateinit var notificationText: String
    var timestamp: Long = 0
    var status: String = "UNREAD"
    var isPinned: Boolean = false
    var template: NotificationTemplate? = null

    override fun getId(): String = realmId

    val optionalDetail: String?
        get() = detail

    /**
     * An absent or unknown category name reads as null rather than throwing; assigning null clears
     * category.
     */
    var categoryType: ActionType?
        get() = category?.let { runCatching { ActionType.valueOf(it) }.getOrNull() }
        set(value) {
            category = value?.name
        }

    /**
     * Any status outside NotificationReadState falls back to UNREAD, so a stored "ARCHIVED" reads
     * as UNREAD.
     */
    var statusType: NotificationReadState
        get() {
            return runCatching { NotificationReadState.valueOf(status) }
                .getOrNull() ?: NotificationReadState.UNREAD
        }
        set(value) {
            status = value.name
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (realmId != (other as LocalNotification).realmId) return false
        if (sequence != other.sequence) return false
        if (deleted != other.deleted) return false
        if (category != other.category) return false
        if (detail != other.detail) return false
        if (notificationText != other.notificationText) return false
        if (timestamp != other.timestamp) return false
        if (status != other.status) return false
        if (isPinned != other.isPinned) return false

        return true
    }

    override fun hashCode(): Int {
        var result = realmId.hashCode()
        result = 31 * result + sequence
        result = 31 * result + deleted.hashCode()
        // For a null category or detail, Kotlin's nullable hashCode gives 0, so null fields hash
        // without throwing.
        result = 31 * result + category.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + notificationText.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + isPinned.hashCode()

        return result
    }

}
