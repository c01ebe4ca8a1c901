package filemanager

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PersonEntity : RealmObject(), Identifiable {

    var rank: Int = 0

    var selected: Boolean = false

    var name: String = ""

    var subtitle: String? = null

    var role: String = ""

    @PrimaryKey
    var realmId: String? = null

    var lastUpdated: Long = 0

    var createdAt: Long = 0

    /**
     * Returns realmId, which stays null until assigned.
     */
    override fun getId(): String? = realmId
}
