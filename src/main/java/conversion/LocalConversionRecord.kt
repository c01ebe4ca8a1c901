/*
 * Persists one Realm record keyed by a string id, holding a flags number, confirmed and premium
 * booleans, a string payload and an optional LocalNotification link. The short-named overrides are
 * plain getters and setters over these fields. getRealmId and getData add non-null views that
 * throw until a value is set, and equals and hashCode both rest on the id alone.
 */
package conversion

import app.data.Identifiable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.b2_2
import app.notification3.LocalNotification

open class LocalConversionRecord : RealmObject(), Identifiable, b2_2 {
    /**
     * Reads through getRealmId, so it throws UninitializedPropertyAccessException on a record
     * whose id has not been set.
     */
    override fun getId(): String = getRealmId()
    // MARK: Data properties

    var confirmed: Boolean = false

    /**
     * j8 and Pa read and write premium, not confirmed; confirmed goes through e and b.
     */
    override fun j8(value: Boolean) {
        this.premium = value
    }

    override fun Pa(): Boolean {
        return this.premium
    }

    @PrimaryKey
    @JvmField
    var realmId: String? = null

    var flags: Int = 0

    @JvmField
    var data: String? = null


    // MARK: – Relationships

    @JvmField
    var localNotification: LocalNotification? = null

    /**
     * a and f pair on realmId, c and d on flags, b and e on confirmed, d9 and Ea on data, o7 and
     * ta on localNotification.
     */
    override fun a(): String? {
        return this.realmId
    }

    override fun c(): Int {
        return this.flags
    }

    override fun b(): Boolean {
        return this.confirmed
    }

    override fun d9(): String? {
        return this.data
    }

    override fun f(value: String?) {
        this.realmId = value
    }

    override fun d(value: Int) {
        this.flags = value
    }

    override fun e(value: Boolean) {
        this.confirmed = value
    }

    override fun Ea(value: String?) {
        this.data = value
    }

    override fun o7(): LocalNotification? {
        return this.localNotification
    }

    override fun ta(value: LocalNotification?) {
        this.localNotification = value
    }

    @JvmField
    var premium: Boolean = false

    // Behaves like a lateinit property: throws while no id has been set
    fun getRealmId(): String {
        return a() ?: throw UninitializedPropertyAccessException("lateinit property realmId has not been initialized")
    }

    /**
     * Takes a non-null String, so unlike f it cannot clear the id.
     */
    fun setRealmId(value: String) {
        f(value)
    }

    // Behaves like a lateinit property: throws while no data has been set
    fun getData(): String {
        return d9() ?: throw UninitializedPropertyAccessException("lateinit property data has not been initialized")
    }

    fun setData(value: String) {
        Ea(value)
    }

    /**
     * Only an object of exactly this class can match, and both sides need an id because getRealmId
     * throws otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocalConversionRecord

        if (getRealmId() != other.getRealmId()) return false
        return true
    }

    /**
     * Hashes the same id that equals compares, so equal records always share a hash; it throws
     * when no id is set.
     */
    override fun hashCode(): Int = getRealmId().hashCode()
}
