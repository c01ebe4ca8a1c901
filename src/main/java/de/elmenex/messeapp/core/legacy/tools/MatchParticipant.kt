/*
 * Merges a person content entity and a match record into one read-only view of a match
 * participant, and at least one of the two must be present. Each field is computed once at
 * construction, using the record's value first and otherwise a person field, so later changes to
 * either source do not show. The methods work from these merged fields.
 */
package de.elmenex.messeapp.core.legacy.tools

import app.content.RealmUtils
import app.content2.CategoryLoader
import app.content3.ContentEntityRealm
import app.content3.MatchRecord
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.extensions.isNotNullOrBlank
import app.extensions.nullIfEmpty
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import io.realm.Realm

/**
 * Abstraction for representing a participant in a match.
 *
 * This class can either be a [ContentEntityRealm] or a [MatchRecord] or both.
 *
 * @param person the participant as [ContentEntityRealm]
 * @param sotUser the participant as [MatchRecord]
 */
class MatchParticipant(person: ContentEntityRealm?, sotUser: MatchRecord?, val sourcePersonId: String) {
    val person: ContentEntityRealm?
    val sotUser: MatchRecord?

    init {
        this.person = person
        this.sotUser = sotUser
        // The init block runs before the property initializers below it, so this check fails
        // before any merged field is computed.
        if(person == null && sotUser == null) {
            throw IllegalStateException("Either person or matchProfile must be set.")
        }
    }

    private val realm = person?.realm ?: sotUser?.realm

    /**
     * For firstName, lastName, email and countryCode the record's value passes through nullIfEmpty
     * before the fallback. Other merged fields fall back to the person only when the record's
     * value is null.
     */
    val firstName = sotUser?.firstName.nullIfEmpty() ?: person?.fullName
    val lastName = sotUser?.lastName.nullIfEmpty() ?: person?.sortKey
    /**
     * Built from the merged last name and then first name, trimmed, and passed to
     * RealmUtils.sectionKey.
     */
    val fullName = RealmUtils.sectionKey(AppUtils.join("", lastName, firstName).trim())
    val email = sotUser?.email.nullIfEmpty() ?: person?.shortName
    val jobTitle = sotUser?.jobTitle ?: person?.notes
    val mobile = person?.logo
    val street = sotUser?.street ?: person?.banner
    val city = person?.imageUrl
    val zipCode = person?.website
    val countryCode = sotUser?.countryCode.nullIfEmpty() ?: person?.detailsTitle
    val tags = sotUser?.tags
    val customerNumber = sotUser?.customerNumber ?: person?.email
    val salutation = sotUser?.salutation ?: person?.phone
    val userContentId = sotUser?.userContentId
    val avatarUrl = sotUser?.avatarUrl ?: person?.fax
    val photoUrl = sotUser?.photoUrl ?: person?.address
    val connectionStatus = sotUser?.connectionStatusValue ?: MatchConnectionStatus.UNRELATED
    @get:JvmName("isFeatured")
    val featured = sotUser?.isDirty ?: false
    val externalId = sotUser?.externalId
    /**
     * The union is a set, so a category found in both sources appears once. Person tags come
     * first, then record subcategories not already present.
     */
    val categories = person?.tags.orEmpty() union sotUser?.subCategories.orEmpty()
    val interests = sotUser?.interests.orEmpty()
    val department = sotUser?.department ?: person?.city
    val website = sotUser?.website ?: person?.zipCode
    val fax = sotUser?.fax ?: person?.country
    val phoneWork = sotUser?.phoneWork ?: person?.region
    val homepage = sotUser?.homepage ?: person?.mobile
    val company = sotUser?.company ?: person?.title
    val socialUrl = sotUser?.socialUrl ?: person?.socialUrl
    val xingUrl = sotUser?.xingUrl ?: person?.summary
    val connections = person?.getMapLinks() // only available for persons
    val matchSotUsers = sotUser?.matchSotUsers
    val hasPerson = person != null
    val hasSotUser = sotUser != null
    /**
     * Compares the record's requireRealmId with the id of the profile that the repository returns
     * at construction time. It is false when there is no match record.
     */
    val isOwnProfile = sotUser !=null && sotUser.requireRealmId() == AppHolder.service.userProfileRepository().getProfile()?.id

    private val subject: Any = sotUser ?: person ?: throw IllegalStateException("Either person or matchProfile must be set.")

    /**
     * Find the content id associated with the participant.
     */
    fun findContentId(userContentRealm: Realm): String? {
        // The match record's entity in the given Realm wins when its note is non-blank. Otherwise
        // the person's entity note is returned, or null if there is none.
        val sotUserEntity = sotUser?.let { RealmUtils.findEntityOf(userContentRealm, it, true) }
        if (sotUserEntity?.note.isNotNullOrBlank()) return sotUserEntity?.note

        return person?.let { RealmUtils.findEntityOf(userContentRealm, it, true) }?.note
    }

    /**
     * Transform to [User].
     */
    fun toUser(): User? {
        // Null when there is no match record or no merged email, even though the email itself may
        // come from the person.
        val id = sotUser?.id ?: return null
        val mail = email ?: return null
        return User(id, mail, avatarUrl)
    }

    /**
     * Get Badges for this MatchParticipant.
     */
    fun collectBadges(categoryBindingToBadgeMapper: CategoryLoader): List<RealmTypedItem> {
        var badges = emptyList<RealmTypedItem>()
        // The same merged category list is looked up three times, once per CategoryType. MATCH
        // categories are loaded only when match is enabled in the app config.
        val personCategories = categoryBindingToBadgeMapper.loadCategories(categories.toList(), CategoryType.PERSON)
        val userCategories = categoryBindingToBadgeMapper.loadCategories(categories.toList(), CategoryType.SOTUSER)
        val matchCategories = if(AppHolder.service.appConfig.isMatchEnabled) {
            categoryBindingToBadgeMapper.loadCategories(categories.toList(), CategoryType.MATCH)
        } else {
            emptyList()
        }
        badges = userCategories + personCategories + matchCategories
        return badges
    }
}
