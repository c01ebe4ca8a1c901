package app.realm.model

import app.data.Identifiable
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ElementGroup : RealmObject(), Identifiable {

    var parent: RootElement? = null
    @PrimaryKey
    var realmId: String? = null
    protected var sortIndex: Int = 0
    protected var enabled: Boolean = false
    var position: Int = 0


    /**
     * Starts as an empty list, so entries is never null on a new group.
     */
    open var entries: RealmList<ConfigEntry> = RealmList()


    override fun getId(): String? = realmId
}
