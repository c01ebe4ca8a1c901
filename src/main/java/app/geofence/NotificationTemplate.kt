/*
 * Value type for a notification template: its id and text, the ids it relates to, and an optional
 * action parameter, action type and selector. equals and hashCode cover all six fields, and
 * toString lists them.
 */
package app.geofence

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector
import de.elmenex.messeapp.core.legacy.tools.ActionType

class NotificationTemplate(
    val actionParam: String?,

    val actionType: ActionType?,

    val relatedIds: List<String>,
    val id: String,
    val text: String,
    val selector: Selector?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationTemplate) return false

        if (actionParam != other.actionParam) return false
        if (actionType != other.actionType) return false
        if (relatedIds != other.relatedIds) return false
        if (id != other.id) return false
        if (text != other.text) return false
        // Whether two templates built from equal data compare equal also depends on the equals of
        // Selector and ActionType.
        return if (selector != other.selector) false else true
    }

    override fun hashCode(): Int {
        // The hash starts from the nullable actionParam, so a template without one seeds the hash
        // with 0. For example, with every other field equal, null and "x" give different hashes.
        var result = actionParam?.hashCode() ?: 0
        result = 31 * result + (actionType?.hashCode() ?: 0)
        result = 31 * result + relatedIds.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + (selector?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationTemplateDomainDto(actionParam=$actionParam, actionType=$actionType, relatedIds=$relatedIds, id=$id, text=$text, selector=$selector)"
    }
}
