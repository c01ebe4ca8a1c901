package app.realm.model

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ConfigEntry : RealmObject(), Identifiable {

    @PrimaryKey
    var realmId: String? = null
    var dataSourceMask: Int = 0
    var confirmed: Boolean = false
    var name: String = ""
    var description: String = ""
    var iconSelected: String? = null
    var icon: String? = null


    /**
     * The id is the realmId, null until one is assigned.
     */
    override fun getId(): String? = realmId

    // an entry without a target id gets one made from its name and icons
    val firstIdPart: String get() = name
    val secondIdPart: String? get() = icon
    val thirdIdPart: String? get() = iconSelected
}
