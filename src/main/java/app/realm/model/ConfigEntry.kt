package app.realm.model

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ConfigEntry : RealmObject(), Identifiable {

    @PrimaryKey
    protected lateinit var realmId: String
    protected var sortIndex: Int = 0
    protected var enabled: Boolean = false
    var name: String = ""
    var description: String = ""
    var subtitle: String? = null
    var imageUrl: String? = null


    /**
     * realmId is lateinit, so reading id before assignment throws.
     */
    override val id: String
        get() = realmId
}
