/*
 * Holds notification paging state: whether another page exists, an updatedAt timestamp kept as a
 * string, and the next page number. Equality is field by field.
 */
package app.geofence

class NotificationPaginationData(val hasNext: Boolean, val updatedAt: String, val nextPage: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationPaginationData) return false

        if (hasNext != other.hasNext) return false
        // updatedAt is compared as plain text, so the same instant written in two formats counts
        // as different.
        if (updatedAt != other.updatedAt) return false
        return nextPage == other.nextPage
    }

    override fun hashCode(): Int {
        var result = hasNext.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + nextPage.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationPaginationData(hasNext=$hasNext, updatedAt=$updatedAt, nextPage=$nextPage)"
    }
}
