/*
 * Realm model for a schedule entry linked to an exhibitor, holding text fields, date ranges, flags
 * and lists of categories, people, media and links. The class is open so Realm can build its proxy
 * subclass. realmId is the primary key and also the id reported through Identifiable. isActive has
 * no backing field, so it is worked out from validFrom and validUntil on each read rather than
 * stored.
 */
package app.joboffer

import androidx.compose.runtime.internal.StabilityInferred
import app.catalog.SubCategory
import app.content3.PersonBinding
import app.data.Identifiable
import app.exhibitor2.ExhibitorRealm
import links.JobOfferLink
import app.tags.Tagged
import filemanager.PersonDetailsEntity
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import java.util.Date

@StabilityInferred(parameters = 0)
open class MyScheduleEntry : RealmObject(), Identifiable, Tagged {
    var organizer: String? = null
    var location: String? = null
    var createdAt: Date? = null
    var updatedAt: Date? = null
    var validFrom: Date? = null
    var validUntil: Date? = null
    var accepted: Boolean? = null
    var imageUrl: String? = null
    /**
     * Lists start empty rather than null, so callers can iterate them without null checks.
     */
    var categoryBindings: RealmList<SubCategory> = RealmList()
    var personBindings: RealmList<PersonBinding> = RealmList()
    var media: RealmList<PersonDetailsEntity> = RealmList()
    var links: RealmList<JobOfferLink> = RealmList()
    /**
     * Primary key, so each stored entry has a distinct realmId.
     */
    @PrimaryKey
    lateinit var realmId: String
    /**
     * Stored in the Realm schema under the name order while the Kotlin property is sortOrder.
     */
    @RealmField("order")
    var sortOrder: Int = 0
    var enabled: Boolean = false
    /**
     * title and exhibitor are lateinit and must be assigned before they are read, or access
     * throws.
     */
    lateinit var title: String
    lateinit var exhibitor: ExhibitorRealm
    var notes: String? = null
    var contactEmail: String? = null
    var phone: String? = null
    var address: String? = null
    var subtitle: String? = null
    var ticketUrl: String? = null
    var website: String? = null
    var employment: String? = null
    var careerLevel: String? = null
    var descriptionShort: String? = null
    var descriptionLong: String? = null
    var requirements: String? = null
    var logoUrl: String? = null
    var backgroundImageUrl: String? = null
    var start: Date? = null
    var updated: Date? = null
    var showFrom: Date? = null
    var showUntil: Date? = null
    var homeOffice: Boolean? = null
    var sectionKey: String? = null
    var lowerCaseSearchString: String? = null
    var dataSourceBitmask: Int = 0
    var confirmed: Boolean = false

    // True while the current time lies strictly between validFrom and validUntil
    val isActive: Boolean
        get() {
            val now = Date()
            // Gives false when either bound is null or equals now; for example, validFrom
            // yesterday with validUntil tomorrow gives true, while validUntil null gives false.
            return validFrom?.before(now) == true && validUntil?.after(now) == true
        }

    /**
     * Throws if realmId was never assigned, since it is lateinit.
     */
    override fun getId(): String = realmId

}
