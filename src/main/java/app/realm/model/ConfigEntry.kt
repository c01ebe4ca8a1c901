package app.realm.model

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ConfigEntry : RealmObject(), Identifiable {

    @PrimaryKey
    var realmId: String? = null
    protected var sortIndex: Int = 0
    protected var enabled: Boolean = false
    var name: String = ""
    var description: String = ""
    var subtitle: String? = null
    var imageUrl: String? = null


    /**
     * The id is the realmId, null until one is assigned.
     */
    override fun getId(): String? = realmId
}
