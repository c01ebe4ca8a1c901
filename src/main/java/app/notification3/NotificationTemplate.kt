/*
 * Realm-persisted notification template keyed by realmId, holding a headline, detail, a template
 * name and a list of target ids. As in LocalNotification, category is kept as a string with a
 * typed ActionType view over it. equals and hashCode both cover the same fields, every persisted
 * one, so a template that compares equal also hashes equal.
 */
package app.notification3

import app.data.Identifiable
import de.elmenex.messeapp.core.legacy.tools.ActionType

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class NotificationTemplate : RealmObject(), Identifiable {

    @PrimaryKey
    lateinit var realmId: String
    var sequence: Int = 0
    var deleted: Boolean = false
    var headline: String? = null
    /**
     * Starts as an empty list, so the field is never null, even for a newly created object.
     */
    var targetIds: RealmList<String> = RealmList()
    var category: String? = null
    var detail: String? = null
    var templateName: String? = null

    override fun getId(): String = realmId

    /**
     * An unknown stored name reads as null instead of throwing; writing null clears category.
     */
    var categoryType: ActionType?
        get() = category?.let { runCatching { ActionType.valueOf(it) }.getOrNull() }
        set(value) {
            category = value?.let { it.name }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        if (realmId != (other as NotificationTemplate).realmId) return false
        if (sequence != other.sequence) return false
        if (deleted != other.deleted) return false
        if (headline != other.headline) return false
        if (targetIds != other.targetIds) return false
        if (detail != other.detail) return false
        if (category != other.category) return false
        if (templateName != other.templateName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = realmId.hashCode()
        result = 31 * result + sequence
        result = 31 * result + deleted.hashCode()
        // A null headline, detail, category or templateName contributes 0 through Kotlin's
        // nullable hashCode.
        result = 31 * result + headline.hashCode()
        result = 31 * result + targetIds.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + templateName.hashCode()

        return result
    }
}
