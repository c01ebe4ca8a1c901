package app.content3

import app.catalog.SubCategory
import app.content.RealmUtils
import app.data.Identifiable
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant
import de.elmenex.messeapp.core.legacy.tools.PersonHolder
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import java.util.Date

/**
 * Realm-backed record. Every list field starts empty rather than null, so callers can add items
 * without a null check.
 */
open class MatchRecord : RealmObject(), Identifiable, PersonHolder {

    @kotlin.jvm.JvmField
    var pageId: String? = null

    @kotlin.jvm.JvmField
    var title: String? = null

    @kotlin.jvm.JvmField
    var subtitle: String? = null

    /**
     * Name of a [MatchConnectionStatus].
     */
    @kotlin.jvm.JvmField
    var connectionStatus: String? = null

    @PrimaryKey
    lateinit var realmId: String

    @kotlin.jvm.JvmField
    var updatedAt: Date? = null

    @kotlin.jvm.JvmField
    var sortOrder: Int = 0

    @kotlin.jvm.JvmField
    var favorite: Boolean = false

    @kotlin.jvm.JvmField
    var name: String? = null

    @kotlin.jvm.JvmField
    var description: String? = null

    @kotlin.jvm.JvmField
    var imageUrl: String? = null

    @kotlin.jvm.JvmField
    var location: String? = null

    @kotlin.jvm.JvmField
    var category: String? = null

    @kotlin.jvm.JvmField
    var hall: String? = null

    @kotlin.jvm.JvmField
    var floor: String? = null

    @kotlin.jvm.JvmField
    var website: String? = null

    @kotlin.jvm.JvmField
    var phone: String? = null

    @kotlin.jvm.JvmField
    var email: String? = null

    @kotlin.jvm.JvmField
    var pages = RealmList<SubCategory>()

    @kotlin.jvm.JvmField
    var subCategories = RealmList<SubCategory>()

    @kotlin.jvm.JvmField
    var entries = RealmList<MatchRecord>()

    @kotlin.jvm.JvmField
    var key: String? = null

    @kotlin.jvm.JvmField
    var code: String? = null

    /**
     * [key] and [code] joined by a space, see [buildSummary].
     */
    @kotlin.jvm.JvmField
    var summary: String? = null

    /**
     * Section key built from [code] and [key], see [buildDetail]; the lists sort by it as orderKey.
     */
    @RealmField("orderKey")
    @kotlin.jvm.JvmField
    var detail: String? = null

    @kotlin.jvm.JvmField
    var street: String? = null

    @kotlin.jvm.JvmField
    var city: String? = null

    @kotlin.jvm.JvmField
    var zip: String? = null

    @kotlin.jvm.JvmField
    var region: String? = null

    @kotlin.jvm.JvmField
    var country: String? = null

    /** The person this match profile belongs to (the link the queries name "person"). */
    @kotlin.jvm.JvmField
    @RealmField("person")
    var config: ContentEntityRealm? = null

    @kotlin.jvm.JvmField
    var note: String? = null

    @kotlin.jvm.JvmField
    var tags = RealmList<String>()

    // The profile columns of the "SeriesOfTopicsUser" table (RealmSchemaMigration), which the
    // match JSON and the user mapper write.
    @kotlin.jvm.JvmField
    var firstName: String? = null

    @kotlin.jvm.JvmField
    var lastName: String? = null

    @kotlin.jvm.JvmField
    var company: String? = null

    @kotlin.jvm.JvmField
    var position: String? = null

    @kotlin.jvm.JvmField
    var infoText: String? = null

    @kotlin.jvm.JvmField
    var areaOfResponsibility: String? = null

    @RealmField("pictureUrl")
    @kotlin.jvm.JvmField
    var logoUrl: String? = null

    @kotlin.jvm.JvmField
    var facebook: String? = null

    @kotlin.jvm.JvmField
    var twitter: String? = null

    @kotlin.jvm.JvmField
    var instagram: String? = null

    @kotlin.jvm.JvmField
    var xing: String? = null

    @kotlin.jvm.JvmField
    var linkedin: String? = null

    @kotlin.jvm.JvmField
    var youtube: String? = null

    @kotlin.jvm.JvmField
    var pinterest: String? = null

    @kotlin.jvm.JvmField
    var tiktok: String? = null

    @kotlin.jvm.JvmField
    var requestMessage: String? = null

    @kotlin.jvm.JvmField
    var connectionCreated: Date? = null

    @kotlin.jvm.JvmField
    var lowerCaseSearchString: String? = null

    @kotlin.jvm.JvmField
    var countryCode: String? = null

    @kotlin.jvm.JvmField
    var languages = RealmList<String>()

    // Profile values that the match JSON does not carry (the FE-user API carries salutation and fax);
    // where they are empty, MatchParticipant falls back to the person's.
    @kotlin.jvm.JvmField
    var salutation: String? = null

    @kotlin.jvm.JvmField
    var fax: String? = null

    @kotlin.jvm.JvmField
    var customerNumber: String? = null

    @kotlin.jvm.JvmField
    var externalId: String? = null

    @kotlin.jvm.JvmField
    var userContentId: String? = null

    // The columns above under the names MatchParticipant reads.
    val jobTitle: String? get() = position
    val department: String? get() = areaOfResponsibility
    val phoneWork: String? get() = phone
    val avatarUrl: String? get() = logoUrl
    val photoUrl: String? get() = imageUrl
    val homepage: String? get() = website
    val socialUrl: String? get() = instagram
    val xingUrl: String? get() = xing

    /** The MATCH category bindings (saveCategories), the interests of [app.result.Contact]. */
    val interests: RealmList<SubCategory> get() = subCategories

    /** The connected profiles. */
    val matchSotUsers: RealmList<MatchRecord> get() = entries

    /**
     * Whether the own user has seen this connection; set on detached copies only, not stored.
     */
    @Ignore
    @kotlin.jvm.JvmField
    var myConnectionViewed: Boolean = true

    /** Whether the person has switched matchmaking off (the match JSON's matchActive is not true). */
    var isInactive: Boolean = false

    var isDirty: Boolean = false

    /** The data sources that delivered this profile, as an EntityFlag bitmask (column dataSources). */
    @RealmField("dataSources")
    var bitmask: Int = 0

    /** Whether the latest update delivered this profile (column confirmed); the rest is removed after it. */
    var confirmed: Boolean = false

    var isInitialized: Boolean = true

    /**
     * Null maps to UNDEFINED. A stored name that matches no MatchConnectionStatus constant makes
     * valueOf throw IllegalArgumentException.
     */
    val connectionStatusValue: MatchConnectionStatus?
        get() = connectionStatus?.let { MatchConnectionStatus.valueOf(it) } ?: MatchConnectionStatus.UNDEFINED

    /**
     * Example: key "K1" and code "C2" give "K1 C2". With one of them null, the other stands alone.
     * With both null the joined text is empty and summary becomes null.
     */
    fun buildSummary() {
        summary = listOfNotNull(key, code).joinToString(" ").takeIf { it.isNotEmpty() }
    }

    /**
     * Code comes before key here, the opposite of the summary order. Code "C2" and key "K1" give
     * the section key of "C2K1".
     */
    fun buildDetail() {
        detail = RealmUtils.sectionKey(listOfNotNull(code, key).joinToString(""))
    }

    /**
     * Throws if realmId was never assigned, because the property is lateinit.
     */
    override fun getId(): String = realmId

    /** Returns [realmId], as ContentEntityRealm does; throws if it has not been set yet. */
    fun requireRealmId(): String = realmId

    override val person: MatchParticipant
        get() = MatchParticipant(config, this, realmId)

    /**
     * Stores the constant's name so connectionStatusValue can read it back. Passing null clears
     * the field, which reads back as UNDEFINED.
     */
    fun setConnectionStatus(value: MatchConnectionStatus?) {
        this.connectionStatus = value?.name
    }

}
