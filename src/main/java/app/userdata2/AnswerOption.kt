package app.userdata2

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField

/**
 * One answer option of a [UserQuestion]; bitmask holds its EntityFlag sources and enabled its
 * import state.
 */
open class AnswerOption : RealmObject() {

    @PrimaryKey
    var realmId: String = ""

    var bitmask: Int = 0

    @RealmField("confirmed")
    var enabled: Boolean = false

    var value: String? = null

    var orderNumber: Int = 0

    /** The user may type this option's value. */
    var userDefined: Boolean = false

    var isHidden: Boolean = false

    var question: UserQuestion? = null

    var id: String
        get() = realmId
        set(value) {
            realmId = value
        }
}
