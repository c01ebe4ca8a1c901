package filemanager

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.RealmField
import io.realm.annotations.PrimaryKey

open class PersonDetailsEntity : RealmObject(), Identifiable {
    /**
     * Reading the id before realmId is set throws.
     */
    override fun getId(): String {
        return realmId!!
    }

    var name: String = ""

    var subtitle: String = ""

    var order: Int = 0

    /** Set by the file managers' enable calls, read by their unconfirmed queries as "confirmed". */
    @field:RealmField("confirmed")
    var available: Boolean = false

    var size: Int? = null

    var url: String? = null

    var thumbnailUrl: String? = null

    var contentType: String? = null

    var dataSourceMask: Int = 0

    @PrimaryKey
    var realmId: String? = null
}
