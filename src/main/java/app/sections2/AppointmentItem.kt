/*
 * Holds one appointment's display data and click callback; equality and hashing use only id, so
 * two items with the same id count as equal whatever their times or status.
 */
package app.sections2

import android.view.View
import app.catalog.RealmTypedItem
import java.util.Date

class AppointmentItem {
    /**
     * Must be assigned before equals or hashCode runs, since both read it and an unset lateinit
     * throws.
     */
    lateinit var id: String
    lateinit var title: String
    var subtitle: String? = null

    lateinit var startTime: Date

    var endTime: Date? = null

    var priority = 0
    var status = 0

    var entries: List<RealmTypedItem>? = null

    var onClick: ((view: View, item: AppointmentItem) -> Unit)? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppointmentItem

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
