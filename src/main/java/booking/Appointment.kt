/*
 * Defines a stored appointment with Realm, keyed by realmId, which getId also returns for
 * Identifiable. It links a UserSnapshot and carries the SourceFlagged fields: active starts true,
 * confirmed starts false and dataSources starts at 0.
 */
package booking

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import app.data.Identifiable
import java.util.Date

open class Appointment : RealmObject(), Identifiable, SourceFlagged {

    /**
     * realmId has no default, so it must be set before getId is called or the object is saved.
     */
    @PrimaryKey
    lateinit var realmId: String


    var sortOrder: Int = 0
    var flagged: Boolean = false

    var title: String? = null
    lateinit var demoProductId: String
    var subtitle: String? = null
    lateinit var userSnapshot: UserSnapshot
    var orderNumber: Long? = null
    lateinit var startDateTime: Date
    var endDateTime: Date? = null
    var description: String? = null
    var remark: String? = null
    var checkOutTeamMemberId: String? = null
    var checkInTeamMemberId: String? = null
    var userId: String? = null
    var plannedDuration: Long? = null

    override var dataSources: Int = 0
    override var confirmed: Boolean = false
    override var active: Boolean = true

    override fun getId() = realmId
}
