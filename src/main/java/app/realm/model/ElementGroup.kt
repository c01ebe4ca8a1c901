package app.realm.model

import app.data.Identifiable
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ElementGroup : RealmObject(), Identifiable {

    var parent: RootElement? = null
    @PrimaryKey
    var realmId: String? = null
    var dataSourceMask: Int = 0
    var confirmed: Boolean = false
    var position: Int = 0


    /**
     * Starts as an empty list, so entries is never null on a new group.
     */
    open var entries: RealmList<ConfigEntry> = RealmList()


    override fun getId(): String? = realmId

    // the group's id is made from its config's id and its position in that config
    val linkedItem: RootElement? get() = parent
    val secondIdPart: String get() = position.toString()
}
