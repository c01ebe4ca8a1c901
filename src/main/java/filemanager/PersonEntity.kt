package filemanager

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField

open class PersonEntity : RealmObject(), Identifiable {

    /** The served version of the file (a sponsor graphic's localVersion), queried as "localVersion". */
    @field:RealmField("localVersion")
    var version: Int = 0

    /** Set by the file managers' enable calls, read by their unconfirmed queries as "confirmed". */
    @field:RealmField("confirmed")
    var available: Boolean = false

    var name: String = ""

    @field:RealmField("localFilename")
    var fileName: String? = null

    var key: String? = null

    var dataSourceMask: Int = 0

    var url: String? = null

    var mimeType: String = ""

    @PrimaryKey
    var realmId: String? = null

    var downloadedVersion: Int = 0

    var size: Long = 0

    /**
     * Returns realmId, which stays null until assigned.
     */
    override fun getId(): String? = realmId
}
