package app.model3

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import java.util.Date

open class ItemRecord: RealmObject(), Identifiable {

    enum class AccessRule {
        COVID_19_3G;

        companion object {
            /**
             * Returns null for an unknown name, unlike valueOf, which throws.
             */
            fun findByName(typeName: String): AccessRule? {
                entries.forEach {
                    if (it.name == typeName)
                        return it
                }

                return null
            }
        }
    }

    override fun getId() = realmId
    fun assignRealmId(id: String) { realmId = id }
    @PrimaryKey
    protected var realmId: String? = null
    protected var sortIndex = 0
    @RealmField("confirmed")
    protected var active = false
    var item: Event? = null
    protected lateinit var typeName: String
    @RealmField("unlockDateTime")
    var endedAt: Date? = null
    var checked = false
    var comment: String? = null

    /** The data sources that delivered this guard, as an EntityFlag bitmask (column dataSources). */
    @RealmField("dataSources")
    var sourceBitmask: Int = 0

    /** The ticket this guard locks. */
    fun getEvent(): Event? = item

    /**
     * What tells this guard apart from the other guards of its ticket, for an id made from the
     * ticket's: its type (a judgement call: no guard field holds a serial number).
     */
    val serialNumber: String
        get() = typeName

    val isUndated: Boolean
        get() = endedAt == null

    /**
     * Backed by typeName: the setter stores the constant name and the getter parses it back, so a
     * stored name that no longer matches a constant makes reads throw.
     */
    var type: AccessRule
        get() = AccessRule.valueOf(typeName)
        set(value) { typeName = value.name }
}
