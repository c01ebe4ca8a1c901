/*
 * Carries one usage record for a notification template: a numeric device id, an optional user id,
 * the text used, a client-side notification id and a creation timestamp kept as a string. Equality
 * and hashing use all five fields.
 */
package app.geofence

/**
 * The model, which represents push-message template usage statistic.
 */
class NotificationTemplateUsageData(
        val appDeviceId: Int,
        val userId: String?,
        val text: String,
        val notificationClientId: String,
        val createdAt: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationTemplateUsageData) return false

        if (appDeviceId != other.appDeviceId) return false
        if (userId != other.userId) return false
        if (text != other.text) return false
        if (notificationClientId != other.notificationClientId) return false
        // createdAt is compared as text, so the same moment written in two formats yields unequal
        // records.
        return if (createdAt != other.createdAt) false else true
    }

    override fun hashCode(): Int {
        var result = appDeviceId.hashCode()
        // A null userId hashes as 0, keeping hashCode consistent with equals for records without a
        // user.
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + text.hashCode()
        result = 31 * result + notificationClientId.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationTemplateUsageDataDomainDto(appDeviceId=$appDeviceId, userId=$userId, text=$text, notificationClientId=$notificationClientId, createdAt=$createdAt)"
    }
}
