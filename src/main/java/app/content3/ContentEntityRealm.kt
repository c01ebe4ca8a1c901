package app.content3

import app.catalog.SubCategory
import app.content.RealmUtils
import app.data.Identifiable
import app.extensions.isNotNullOrBlank
import app.tags.Tagged
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant
import de.elmenex.messeapp.core.legacy.tools.PersonHolder
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

/**
 * Base Realm entity holding the common content data.
 */
open class ContentEntityRealm() : RealmObject(), Identifiable, Tagged, PersonHolder {

	var imageUrl: String? = null
	var title: String? = null
	var alternateTitle: String? = null
	var summary: String? = null
	var detailsTitle: String? = null
	var createdAt: Long = 0
	var updatedAt: Long = 0
	var localImage: String? = null
	var logo: String? = null
	var banner: String? = null


	@LinkingObjects("content")
	val mapLinksInternal: RealmResults<PersonBinding>? = null

	@LinkingObjects("content")
	internal val sessionLinksInternal: RealmResults<MatchRecord>? = null

	var tags: RealmList<SubCategory>? = null
	@PrimaryKey
	lateinit var realmId: String
	var position: Int = 0
	var isActive: Boolean = false
	var downloaded: Boolean? = true
	var visited: Boolean? = true
	var pinned: Boolean? = true
	var favorite: Boolean? = true
	var subtitle: String? = null
	var headline: String? = null
	var fullName: String? = null
	var sortKey: String? = null
	var shortName: String? = null
	var summaryText: String? = null
	var notes: String? = null
	var email: String? = null
	var website: String? = null
	var phone: String? = null
	var fax: String? = null
	var mobile: String? = null
	var address: String? = null
	var city: String? = null
	var zipCode: String? = null
	var country: String? = null
	var region: String? = null
	/** The Instagram link (the "instagram" column and attribute), which MatchParticipant reads as socialUrl. */
	var instagram: String? = null
	val socialUrl: String? get() = instagram


	/**
	 * Joins the entries of subtitle, headline, fullName and sortKey that are not blank, with
	 * single spaces. For example, "A", null, " ", "B" gives "A B". Kept entries are not trimmed.
	 */
	fun refreshSearchText() {
		shortName = listOf(subtitle, headline, fullName, sortKey)
			.filter { it?.trim().isNotNullOrBlank() }
			.joinToString(separator = " ")
	}

	/**
	 * sortKey and fullName are joined with no separator, a null one left out, before trimming.
	 */
	fun refreshSummaryText() {
		summaryText = RealmUtils.sectionKey(listOfNotNull(sortKey, fullName).joinToString(separator = "").trim())
	}

	/** The person's "phonevisible" attribute, which PersonParser stores in [downloaded]. */
	fun isPhoneVisible(): Boolean = downloaded == true

	/** The person's "mailvisible" attribute, which PersonParser stores in [pinned]. */
	fun isEmailVisible(): Boolean = pinned == true

	/**
	 * Returns [realmId]; throws if it has not been set yet.
	 */
	fun requireRealmId() = realmId

	/**
	 * Uses the first linked MatchRecord; null when no record links here.
	 */
	val session: MatchRecord?
		get() = sessionLinksInternal?.firstOrNull()

	/**
	 * Both person and id depend on realmId having been set.
	 */
	override val person: MatchParticipant
		get() = MatchParticipant(this, session, requireRealmId())

	override fun getId(): String = requireRealmId()

	fun getMapLinks(): RealmResults<PersonBinding>? {
		return mapLinksInternal
	}
}
