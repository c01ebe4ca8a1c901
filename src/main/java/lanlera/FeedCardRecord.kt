/*
 * Persists one Realm record for a feed card: position, priority, raw type and kind strings, topic,
 * title, subtitle, infotext and three PersonEntity links. The short-named overrides are plain
 * getters and setters, and flagged is stored under the Realm column confirmed. setType and setKind
 * are the typed writers. They store CardStyle and TimelineKind constant names, which P and T6
 * return as raw strings.
 */
package lanlera

import app.data.Identifiable
import filemanager.PersonEntity
import io.realm.RealmObject
import io.realm.annotations.RealmField
import io.realm.annotations.PrimaryKey
import io.realm.f6_2

/**
 * Accessor names differ per interface. Here u is subtitle and o is infotext, while in
 * DateRangeRecord they are extraData and notes.
 */
open class FeedCardRecord : RealmObject(), Identifiable, f6_2 {
    // MARK: Data properties

    @JvmField
    @field:RealmField("confirmed")
    var flagged: Boolean = false

    /**
     * Primary key. getId returns it directly, so it stays null until f sets it.
     */
    @PrimaryKey
    @JvmField
    var realmId: String? = null

    /**
     * Reached only through getFlags and setFlags.
     */
    @JvmField
    var position: Int = 0

    /**
     * Written by setType or i0 and read by P. Nothing in this class parses it back into a
     * CardStyle.
     */
    @JvmField
    var type: String? = null

    /**
     * priority goes through i and O1, topic through A3 and G9, and title through d8 and y5.
     */
    @JvmField
    var priority: Int = 0
    @JvmField
    var topic: String? = null
    /**
     * Written by setKind or P8 and returned by T6 as the raw string.
     */
    @JvmField
    var kind: String? = null
    @JvmField
    var title: String? = null

    @JvmField
    var subtitle: String? = null

    @JvmField
    var infotext: String? = null

    // MARK: – Relationships
    @JvmField
    var image: PersonEntity? = null
    @JvmField
    var icon: PersonEntity? = null
    @JvmField
    var file: PersonEntity? = null

    override fun a(): String? {
        return this.realmId
    }

    override fun M(): PersonEntity? {
        return this.icon
    }

    override fun A3(): String? {
        return this.topic
    }

    override fun T6(): String? {
        return this.kind
    }

    /**
     * Stores the constant name, such as FUTURE, and not the JSON name future, so a reader of T6
     * has to parse it with TimelineKind.valueOf.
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
        return this.infotext
    }

    override fun eb(): PersonEntity? {
        return this.file
    }

    /**
     * q0 and c1 map to image, M and a0 to icon, eb and G5 to file.
     */
    override fun q0(): PersonEntity? {
        return this.image
    }

    override fun getFlags(): Int {
        return this.position
    }

    override fun a0(value: PersonEntity?) {
        this.icon = value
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
        this.file = value
    }

    override fun c1(value: PersonEntity?) {
        this.image = value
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
        this.infotext = value
    }

    override fun i0(value: String?) {
        this.type = value
    }

    override fun G9(value: String?) {
        this.topic = value
    }

    override fun P8(value: String?) {
        this.kind = value
    }

    /**
     * Stores the constant name, such as BIG_CARD rather than bigCard, through the same i0 setter
     * whose value P reads.
     */
    open fun setType(type: CardStyle) {
        i0(type.toString())
    }
}
