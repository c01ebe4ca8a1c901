package app.model4

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class BaseRealmObject : RealmObject(), Identifiable {
    /**
     * lateinit, so reading id before realmId is assigned throws
     * UninitializedPropertyAccessException.
     */
    @PrimaryKey
    protected lateinit var realmId: String

    @JvmField
    protected var sequence: Int = 0

    @JvmField
    protected var flagged: Boolean = false

    @JvmField
    var primaryValue: Double = 0.0

    @JvmField
    var secondaryValue: Double = 0.0

    override fun getId(): String = realmId

}
