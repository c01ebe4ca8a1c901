package lanlera

import app.data.Identifiable
import filemanager.PersonEntity
import io.realm.RealmObject
import io.realm.annotations.RealmField
import io.realm.annotations.PrimaryKey
import io.realm.f6_2

/**
 * Accessor names differ per interface. Here u is subtitle and o is footer, while in
 * DateRangeRecord they are extraData and notes.
 */
open class FeedCardRecord : RealmObject(), Identifiable, f6_2 {
    // MARK: Data properties

    @JvmField
    @field:RealmField("confirmed")
    var flagged: Boolean = false

    @PrimaryKey
    @JvmField
    var realmId: String? = null

    @JvmField
    var position: Int = 0

    @JvmField
    var type: String? = null

    @JvmField
    var priority: Int = 0
    @JvmField
    var headline: String? = null
    @JvmField
    var kind: String? = null
    @JvmField
    var title: String? = null

    @JvmField
    var subtitle: String? = null

    @JvmField
    var footer: String? = null

    // MARK: – Relationships
    @JvmField
    var bigRelation: PersonEntity? = null
    @JvmField
    var mainRelation: PersonEntity? = null
    @JvmField
    var topicRelation: PersonEntity? = null

    override fun a(): String? {
        return this.realmId
    }

    override fun M(): PersonEntity? {
        return this.mainRelation
    }

    override fun A3(): String? {
        return this.headline
    }

    override fun T6(): String? {
        return this.kind
    }

    /**
     * Stores the constant name, such as TOPIC, not the JSON name topic.
     */
    open fun setKind(kind: TimelineKind) {
        P8(kind.toString())
    }

    override fun d8(): String? {
        return this.title
    }

    override fun u(): String? {
        return this.subtitle
    }

    override fun o(): String? {
        return this.footer
    }

    override fun eb(): PersonEntity? {
        return this.topicRelation
    }

    /**
     * q0 and c1 map to bigRelation, M and a0 to mainRelation, eb and G5 to topicRelation.
     */
    override fun q0(): PersonEntity? {
        return this.bigRelation
    }

    override fun getFlags(): Int {
        return this.position
    }

    override fun a0(value: PersonEntity?) {
        this.mainRelation = value
    }

    override fun setFlags(value: Int) {
        this.position = value
    }

    override fun setConfirmed(value: Boolean) {
        this.flagged = value
    }

    override fun f(value: String?) {
        this.realmId = value
    }

    override fun isConfirmed(): Boolean {
        return this.flagged
    }

    override fun getId(): String? = a()

    override fun i(): Int {
        return this.priority
    }

    override fun G5(value: PersonEntity?) {
        this.topicRelation = value
    }

    override fun c1(value: PersonEntity?) {
        this.bigRelation = value
    }

    override fun s(value: String?) {
        this.subtitle = value
    }

    override fun P(): String? {
        return this.type
    }

    override fun y5(value: String?) {
        this.title = value
    }

    override fun O1(value: Int) {
        this.priority = value
    }

    override fun n(value: String?) {
        this.footer = value
    }

    override fun i0(value: String?) {
        this.type = value
    }

    override fun G9(value: String?) {
        this.headline = value
    }

    override fun P8(value: String?) {
        this.kind = value
    }

    /**
     * Writes the CardStyle name into type, such as BIG_CARD. Reads return the raw string through
     * P.
     */
    open fun setType(type: CardStyle) {
        i0(type.toString())
    }
}
