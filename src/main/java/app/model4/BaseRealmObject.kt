package app.model4

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField

open class BaseRealmObject : RealmObject(), Identifiable {
    /**
     * Null until GeoCoordinateStore assigns it; reading id before then throws.
     */
    @PrimaryKey
    var realmId: String? = null

    /** The EntityFlag sources, as GeoCoordinateStore keeps them. */
    var sequence: Int = 0

    @field:RealmField("confirmed")
    var flagged: Boolean = false

    @JvmField
    var primaryValue: Double = 0.0

    @JvmField
    var secondaryValue: Double = 0.0

    override fun getId(): String = realmId!!

}
