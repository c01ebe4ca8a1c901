/*
 * Defines a stored booking with Realm, keyed by realmId, whose status is kept as a raw string and
 * read back through getStatus. Lists of categories and session ids start empty, synced and active
 * start true, and confirmed starts false.
 */
package booking

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import app.data.Identifiable

open class BookingRecord : RealmObject(), Identifiable, SourceFlagged {
    /**
     * Status parsed from the stored [statusName].
     */
    fun getStatus() = BookingStatus.fromRawValue(statusName)

    @PrimaryKey
    lateinit var realmId: String
    var synced: Boolean = true
    var sortOrder: Int = 0
    var flagged: Boolean = false

    lateinit var name: String

    /**
     * This is internal, so code outside the module reads it only through getStatus, where an
     * unrecognised string becomes BookingStatus.Unknown instead of failing.
     */
    internal lateinit var statusName: String

    var categories: RealmList<String> = RealmList()

    lateinit var productId: String

    var imageUrl: String? = null
    var remark: String? = null
    var note: String? = null
    var serialNumber: String? = null
    var currentSessionId: String? = null
    override var active: Boolean = true
    var sessionIds: RealmList<String> = RealmList()

    override var dataSources: Int = 0
    override var confirmed: Boolean = false

    override fun getId() = realmId
}
