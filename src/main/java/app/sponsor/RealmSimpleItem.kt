package app.sponsor

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField

open class RealmSimpleItem : RealmObject(), Identifiable {
    @PrimaryKey
    lateinit var realmId: String

    // The data-source bitmask and the confirmed flag that AdvertiserRepository reads and writes.
    var order: Int = 0
    @field:RealmField("confirmed")
    var enabled: Boolean = false
    @JvmField var caption: String? = null

    /**
     * realmId must be assigned before getId is called, or it throws.
     */
    override fun getId(): String = realmId
}
