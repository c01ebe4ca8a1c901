/*
 * Turns a Contact into a list-row model, looking up its person record in the realm by personId.
 * toItemModel resolves the favorite value and buildItemModel fills the row fields. buildBadgeItems
 * builds the badges from a connection-status icon plus category bindings gathered through
 * queryCategoryBindings. Favorite options appear only for logged-in users whose person record is
 * found. resolveFavoriteChange gives the favorite value for contacts listed in a changed-id set.
 */
package app.list2

import badges.ListOptionType
import badges.UiBadge
import badges.UiListOption
import badges.toBadgeWithUrl
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.catalog.SubCategory
import app.content2.CategoryLoader
import app.content3.ContentEntityRealm
import app.content3.PersonStore
import app.extensions.nullIfEmpty
import app.listing2.ListUtils
import app.res.AppColors2
import app.backend.BackendHelper
import app.res.ResourceIds
import app.result.ChatDirection
import app.result.Contact
import app.result.ConnectionState
import app.result.displayName
import app.sections2.UiMergedPersonListItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import io.realm.Realm
import java.util.Locale

fun Contact.toItemModel(
    categoryBindingToBadgeMapper: CategoryLoader,
    personPersistenceHelper: PersonStore,
    favoriteOverride: Boolean? = null,
): UiMergedPersonListItem {
    // A null personId or a missing record leaves person null, which later drops the favorite
    // option and the person-based fallbacks and badges.
    val person = personId?.let { personId -> personPersistenceHelper.realm.where(ContentEntityRealm::class.java).equalTo("realmId", personId).findFirst() }
    val isGuest = !BackendHelper.isLoggedIn()
    // Null means no favorite option is shown; otherwise the value is the isPending flag of the
    // store's insert result for this person.
    val isFavorite = if (!isGuest && person != null) {
        personPersistenceHelper.insert(person).isPending
    } else {
        null
    }
    val realm = personPersistenceHelper.realm
    val itemModel = buildItemModel(realm, this, person, isFavorite, categoryBindingToBadgeMapper)

    // Without an override the built model is returned as is; with one, the options become a single
    // FAVORITE option holding the override, or none for guests.
    if (favoriteOverride == null) {
        return itemModel
    }

    return itemModel.copy(
        options = if (!isGuest) {
            listOf(UiListOption(ListOptionType.FAVORITE, favoriteOverride))
        } else {
            emptyList()
        },
    )
}

private fun buildItemModel(
    realm: Realm,
    item: Contact,
    person: ContentEntityRealm?,
    isFavorite: Boolean?,
    categoryBindingToBadgeMapper: CategoryLoader,
): UiMergedPersonListItem {
    // Rows without a person record get a null personId but keep the contact's own id.
    val id = person?.requireRealmId()
    // relevanceScore scales the rating by 100 and truncates, so 0.756 becomes 75; a missing
    // connectionViewed flag counts as viewed.
    return UiMergedPersonListItem(
        personId = id,
        sotUserId = item.id,
        displayName = item.displayName().nullIfEmpty() ?: (person?.shortName ?: ""),
        subtitle = EventTextFormatter.fullName(item, person),
        pictureUrl = item.logoUrl ?: person?.fax,
        initials = EventTextFormatter.feUserInitials(item, person).uppercase(Locale.getDefault()),
        relevanceScore = item.rating?.let { (it * 100).toInt() },
        isViewed = item.connectionViewed ?: true,
        options = isFavorite?.let { listOf(UiListOption(ListOptionType.FAVORITE, it)) } ?: emptyList(),
        badges = buildBadgeItems(realm, item, person, categoryBindingToBadgeMapper),
    )
}

/**
 * Returns an empty list without querying when ids are null or empty; otherwise selects SubCategory
 * rows whose category has this type's name and a key in catIds, and passes them to the loader.
 */
private fun Realm.queryCategoryBindings(
    catIds: List<String>?,
    type: CategoryType,
    categoryBindingToBadgeMapper: CategoryLoader,
): List<RealmTypedItem> {
    return if (catIds.isNullOrEmpty()) {
        emptyList()
    } else {
        val results = where(SubCategory::class.java)
            .equalTo(ListUtils.joinPath("category", "categoryType"), type.name)
            .`in`(ListUtils.joinPath("category", "key"), catIds.toTypedArray())
            .findAll()
        categoryBindingToBadgeMapper.loadCategories(results, type)
    }
}

/**
 * Concatenates user, person-tag and match-interest bindings in that order; person tags are read
 * only when a person exists, and interests only when the profile store reports matching as
 * activated.
 */
private fun loadCategoryBindings(
    realm: Realm,
    item: Contact,
    person: ContentEntityRealm?,
    categoryBindingToBadgeMapper: CategoryLoader,
): List<RealmTypedItem> {
    val userCats = realm.queryCategoryBindings(item.userCategoryIds, CategoryType.SOTUSER, categoryBindingToBadgeMapper)
    val personCats = if (person != null) {
        realm.queryCategoryBindings(person.tags?.map { it.category.key }, CategoryType.PERSON, categoryBindingToBadgeMapper)
    } else {
        emptyList()
    }
    val matchesCats = if (BackendHelper.userProfileStore.isMatchActivated()) {
        realm.queryCategoryBindings(item.interestIds, CategoryType.MATCH, categoryBindingToBadgeMapper)
    } else {
        emptyList()
    }

    return userCats + personCats + matchesCats
}

private fun buildBadgeItems(
    realm: Realm,
    item: Contact,
    person: ContentEntityRealm?,
    categoryBindingToBadgeMapper: CategoryLoader,
): List<UiBadge> {
    val allCatBindings = loadCategoryBindings(realm, item, person, categoryBindingToBadgeMapper)

    // groupBy keeps the concatenated order within each kind; bindings of any kind other than
    // PRIMARY and SECONDARY are not shown.
    val groupedBadges = allCatBindings.groupBy { it.itemKind }
    val primaryBadges = groupedBadges[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
    val otherBadges = groupedBadges[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

    val autoCategories = ArrayList<UiBadge>()
    val badgeColor = AppUtils.resColor(AppColors2.badgeColor)

    // At most one status badge is added, ahead of all category badges: a request shows an incoming
    // or outgoing icon by direction, CONNECTED and HOLLYWOOD share one icon, and other states add
    // none.
    val statusResId: Int? = when (item.connectionStatus) {
        ConnectionState.REQUESTED -> if (item.connectionDirection == ChatDirection.INCOMING) {
            ResourceIds.incomingRequestIcon
        } else {
            ResourceIds.outgoingRequestIcon
        }

        ConnectionState.IGNORED -> ResourceIds.ignoredIcon
        ConnectionState.CONNECTED, ConnectionState.HOLLYWOOD -> ResourceIds.connectedIcon
        else -> null
    }
    statusResId?.let {
        autoCategories.add(
            UiBadge(
                colorFill = badgeColor,
                colorBorder = badgeColor,
                icon = ImageRef.Resource(it),
            ),
        )
    }

    autoCategories.addAll(primaryBadges.map { it.toBadgeWithUrl() })
    // secondary badges are shown without an icon
    autoCategories.addAll(otherBadges.map { it.toBadgeWithUrl().copy(icon = null) })
    return autoCategories
}

/**
 * Returns null when the contact's id is not in the updated set, the user is logged out, or no
 * person record is found; otherwise the same isPending value toItemModel uses.
 */
fun Contact.resolveFavoriteChange(
    updatedFavoriteIds: Set<String>,
    personPersistenceHelper: PersonStore,
): Boolean? {
    if (!updatedFavoriteIds.contains(id)) {
        return null
    }
    if (!BackendHelper.isLoggedIn()) {
        return null
    }
    val personId = this.personId ?: return null
    val person = personPersistenceHelper.realm.where(ContentEntityRealm::class.java).equalTo("realmId", personId).findFirst() ?: return null
    return personPersistenceHelper.insert(person).isPending
}
