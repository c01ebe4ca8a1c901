/*
 * Persists one Realm record that carries both event details and ticket data, with an id, a sort
 * index, a confirmed flag and a source bitmask. ItemRecord objects point back to it through their
 * item field, and Realm fills the read-only items results from those links. The helper methods
 * derive answers from these fields: the export format from typeName, a display date range from
 * startDate and endDate, and whether any linked item has no endedAt.
 */
package app.model3

import app.data.Identifiable
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import filemanager.PersonEntity
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import java.util.Date

open class Event: RealmObject(), Identifiable {

    /**
     * Each level carries a fixed priority number, from PRESS at 1 up to EXTRA at 5.
     */
    enum class ParticipationLevel (val priority: Int) {
        PRESS(1),
        FULL(2),
        GUEST(3),
        NO_NETWORKING(4),
        EXTRA(5)
    }

    /**
     * typeName must hold one of these names exactly, since type resolves it with valueOf.
     */
    enum class ExportFormat {
        PDF,QRCODE,HTML
    }

    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var startDate: Date? = null
    var endDate: Date? = null
    var category: String? = null
    var location: String? = null
    var hall: String? = null
    var venue: String? = null
    var street: String? = null
    var city: String? = null
    var country: String? = null
    var region: String? = null
    var postalCode: String? = null
    /** The ticket's guards: the guards whose item is this ticket. */
    @LinkingObjects("item")
    var items: RealmResults<ItemRecord>? = null
    /**
     * Primary key, stored in the column realmId; getId returns it, so each stored event needs a
     * distinct value before it is inserted.
     */
    @PrimaryKey
    @RealmField("realmId")
    var itemId: String = ""
    internal var sortIndex = 0
    /**
     * Stored in the column confirmed.
     */
    @RealmField("confirmed")
    var active = false
    /**
     * Reading typeName or type before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var typeName: String
    var note: String? = null
    var reference: String? = null
    var key: String = ""

    var label: String? = null
    var url: String? = null
    var file: PersonEntity? = null
    var contactName: String? = null
    var website: String? = null

    // The ticket's own data, as TicketJson.toTicket copies it.
    var participationLevel: String? = null
    var name: String? = null
    var customInfo: String? = null
    var qrCodeContent: String? = null
    var articleNr: String? = null
    var status: String? = null
    var passbookLink: String? = null
    var validStart: Date? = null
    var validEnd: Date? = null
    var email: String? = null
    var company: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var orderDate: String? = null
    var orderNumber: String? = null
    var orderFair: String? = null
    var orderSum: String? = null
    var orderEmail: String? = null
    var typeShort: String? = null
    var color: String? = null

    /** The data sources that delivered this ticket, as an EntityFlag bitmask (column dataSources). */
    @RealmField("dataSources")
    var sourceBitmask: Int = 0

    override fun getId(): String {
        return itemId
    }

    /**
     * True only when Realm has supplied the backlink results and they hold at least one
     * ItemRecord.
     */
    fun hasItems(): Boolean {
        return items != null && items != null && !items!!.isEmpty()
    }

    /**
     * valueOf throws IllegalArgumentException when typeName is not PDF, QRCODE or HTML.
     */
    val type: Event.ExportFormat
        get() = Event.ExportFormat.valueOf(typeName)

    /**
     * With only one date set, that date is formatted alone. With both set, equal formatted strings
     * collapse to one: two dates on the same day give "X", and different days give "X - Y". With
     * neither set, the string resource is returned, and the !! throws if it resolves to null.
     */
    fun getDateText(): String {
        val startDate = this.startDate
        val endDate = this.endDate
        return if (startDate != null || endDate != null) {
            when {
                endDate == null -> DateUtils2.formatDateShort(startDate).toString()
                startDate == null -> DateUtils2.formatDateShort(endDate).toString()
                else -> {
                    val startDateStr = DateUtils2.formatDateShort(startDate)
                    val endDateStr = DateUtils2.formatDateShort(endDate)

                    if (startDateStr == endDateStr) startDateStr.toString() else "$startDateStr - $endDateStr"
                }
            }
        } else {
            AppUtils.resString2(StringIds.noDateAvailable)!!
        }
    }

    /**
     * True when any linked item is both undated (no endedAt) and checked; false for missing or
     * empty results.
     */
    fun hasActiveItem(): Boolean {
        val items = items
        if (items != null) {
            if (items.isEmpty()) return false
            for (item in items) {
                if (item.isUndated && item.checked) return true
            }
        }
        return false
    }

    /**
     * Returns true as soon as any linked item has isUndated set, meaning its endedAt is null.
     */
    fun hasDatedItem(): Boolean {
        val items = items
        if (items != null) {
            if (items.isEmpty()) return false
            for (item in items) {
                if (item.isUndated)
                    return true
            }
        }
        return false
    }
}
