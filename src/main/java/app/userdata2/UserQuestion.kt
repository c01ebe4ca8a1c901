package app.userdata2

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField

/**
 * A profile question of the matchmaking profile. Its answer options link to it through
 * [AnswerOption.question]; bitmask holds its EntityFlag sources and enabled its import state.
 */
open class UserQuestion : RealmObject() {

    @PrimaryKey
    var realmId: String = ""

    var bitmask: Int = 0

    @RealmField("confirmed")
    var enabled: Boolean = false

    @RealmField("text")
    var questionText: String? = null

    var orderNumber: Int = 0

    var minAnswers: Int = 0

    /** 0 means no upper bound. */
    var maxAnswers: Int = 0

    var allowUserDefinedAnswerOption: Boolean = false

    @LinkingObjects("question")
    val answerOptions: RealmResults<AnswerOption>? = null

    var id: String
        get() = realmId
        set(value) {
            realmId = value
        }
}
