package app.sponsor

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmSimpleItem : RealmObject(), Identifiable {
    @PrimaryKey
    lateinit var realmId: String

    @JvmField var order: Int = 0
    @JvmField var enabled: Boolean = false
    @JvmField var caption: String? = null

    /**
     * realmId must be assigned before getId is called, or it throws.
     */
    override fun getId(): String = realmId
}
