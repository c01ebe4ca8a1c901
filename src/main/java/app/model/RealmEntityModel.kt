/*
 * Realm-persisted base entity keyed by realmId, holding shared content fields such as title,
 * texts, dates, stands, media and an exhibitor. It exposes these fields through the short-named
 * overrides of the interfaces it implements. Helpers such as entityType, entityTitle and the
 * require functions build on those overrides, turning a stored name into an enum or a missing
 * value into an exception. Construction injects the proxy context and then replaces both lists
 * with new empty ones.
 */
package app.model

import app.content.RealmUtils
import app.data.Identifiable
import app.exhibitor2.ExhibitorRealm
import app.tags.Tagged
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import filemanager.PersonDetailsEntity
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import io.realm.internal.RealmObjectProxy
import io.realm.v4_2
import java.util.Date
import venue.Stand

/**
 * Base class for realm entities, sharing their common fields and realm accessors.
 */
open class RealmEntityModel :
    RealmObject(),
    Identifiable,
    Tagged,
    v4_2 {

    //region properties
    @PrimaryKey
    var realmId: String? = null

    var title: String? = null

    var description: String? = null

    var imageUrl: String? = null

    var contentLabel: String? = null

    var category: String? = null

    var category2: String? = null

    var location: String? = null

    var notes: String? = null

    var exhibitor: ExhibitorRealm? = null

    var typeName: String? = null

    var subtitle: String? = null

    var lastUpdated: Date? = null

    var createdDate: Date? = null

    var hallNumber: String? = null

    var stands = RealmList<Stand>()

    var media = RealmList<PersonDetailsEntity>()

    var descriptionTitle: String? = null

    var logoUrl: String? = null

    var url: String? = null

    var validStart: Date? = null

    var validEnd: Date? = null

    var promotedEntityId: String? = null

    var lowerCaseSearchString: String? = null

    var sectionKey: String? = null

    var dataSourceMask: Int = 0

    var confirmed: Boolean = false

    /**
     * Stored in the Realm column "order"; c() reads it and d() writes it.
     */
    @field:RealmField("order")
    protected var sortOrder = 0

    protected var favorite = false

    //endregion

    init {
        (this as? RealmObjectProxy)?.`realm$injectObjectContext`()
        // Runs after the proxy context injection above and resets stands and media through their
        // setters, so a new entity starts with empty, non-null lists.
        h1(RealmList())
        D(RealmList())
    }

    //region getters and setters
    override fun a() = realmId

    override fun a2(notes: String?) {
        this.notes = notes
    }

    override fun b() = favorite

    override fun b2(): Date? = lastUpdated

    override fun c() = sortOrder

    override fun d(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    override fun d1() = createdDate

    override fun d7(): String? = this.contentLabel

    override fun e(favorite: Boolean) {
        this.favorite = favorite
    }

    override fun f(realmId: String?) {
        this.realmId = realmId
    }

    override fun l() = category

    override fun m(category: String?) {
        this.category = category
    }

    override fun m2() = notes

    override fun n(title: String?) {
        this.title = title
    }

    override fun o() = title

    override fun q4() = typeName

    override fun z(description: String?) {
        this.description = description
    }

    override fun B(): String? = this.description

    override fun U0(): String? = hallNumber

    override fun C1(hallNumber: String?) {
        this.hallNumber = hallNumber
    }

    override fun Y(): String? = this.category2

    override fun Q(category2: String?) {
        this.category2 = category2
    }

    override fun L0(): String? = this.location

    override fun x2(location: String?) {
        this.location = location
    }

    override fun T0(): RealmList<Stand> = stands

    /**
     * A null argument fails the non-null assertion and throws, so stands is never set to null.
     */
    override fun h1(value: RealmList<Stand>?) {
        stands = value!!
    }

    override fun A(): RealmList<PersonDetailsEntity> = media

    /**
     * Same rule as for stands: passing null throws instead of clearing media.
     */
    override fun D(value: RealmList<PersonDetailsEntity>?) {
        media = value!!
    }

    override fun j1(date: Date?) {
        createdDate = date
    }

    override fun P5(contentLabel: String?) {
        this.contentLabel = contentLabel
    }

    override fun W(): String? = this.imageUrl

    override fun S(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    override fun I3(typeName: String?) {
        this.typeName = typeName
    }

    override fun K(exhibitor: ExhibitorRealm?) {
        this.exhibitor = exhibitor
    }

    override fun H(): ExhibitorRealm? = exhibitor

    override fun I0(subtitle: String?) {
        this.subtitle = subtitle
    }

    override fun y2(date: Date?) {
        lastUpdated = date
    }

    override fun J1(): String? = subtitle

    //endregion

   override fun getId(): String = requireRealmId()

   /**
    * Derived from typeName with EntityType.valueOf: a null typeName gives null, and a name
    * matching no constant throws IllegalArgumentException. Setting a constant stores its name, and
    * setting null clears typeName.
    */
   var entityType: EntityType?
        get() = q4()?.let { EntityType.valueOf(it) }
        set(value) {
            I3(value?.name)
        }

   /**
    * Reading it with no title throws, just as requireTitle does; the setter writes through n().
    */
   var entityTitle: String get() = o() ?: throw UninitializedPropertyAccessException("lateinit property title has not been initialized")
        set(value) = n(value)

    fun assignExhibitor(exhibitor: ExhibitorRealm) {
        K(exhibitor)
    }

    fun assignRealmId(realmId: String) {
        f(realmId)
    }

    /**
     * getId depends on this, so asking an entity without a realmId for its id throws
     * UninitializedPropertyAccessException.
     */
    fun requireRealmId(): String = a() ?: throw UninitializedPropertyAccessException("lateinit property realmId has not been initialized")
    fun requireTitle(): String = o() ?: throw UninitializedPropertyAccessException("lateinit property title has not been initialized")
    fun requireExhibitor(): ExhibitorRealm = H() ?: throw UninitializedPropertyAccessException("lateinit property exhibitor has not been initialized")

    /**
     * True when this entity's id is among the promotion link names that RealmUtils finds in the
     * entity's own realm; those names are put into a set before the check.
     */
    fun isLocalNotificationPromotion(): Boolean {
        return RealmUtils.findPromotionLinkNames(realm).toSet().contains(id)
    }
}
