package filemanager

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PersonDetailsEntity : RealmObject(), Identifiable {
    /**
     * Reading the id before realmId is set throws UninitializedPropertyAccessException.
     */
    override fun getId(): String {
        return realmId
    }

    var name: String = ""

    var subtitle: String = ""

    var rank: Int = 0

    var selected: Boolean = false

    var count: Int? = null

    var email: String? = null

    var phone: String? = null

    var website: String? = null

    var status: Int = 0

    @PrimaryKey
    lateinit var realmId: String
}
