/*
 * Builds merged person list items from match participants, combining an optional person record and
 * an optional user record into one row with a subtitle, initials, options and badges. createItem
 * works out the favorite state from personModel and shows it either as a list option or as a
 * badge. buildItems adds a connection-status badge and category badges only when asked. openTarget
 * opens a page for a person or user id, and close releases personModel.
 */
package app.exhibitor3

import app.catalog.RealmTypedItem
import app.content2.CategoryLoader
import app.content3.PersonStore
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.UiMergedPersonListItem
import badges.UiBadge
import badges.ListOptionType
import badges.UiListOption
import badges.toBadgeWithUrl
import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import java.io.Closeable
import java.util.Locale
import javax.inject.Inject

class PersonItemFactory @Inject constructor(
    private val categoryBadgeMapper: CategoryLoader,
    private val pageManager: PageManager2,
    private val settings: AppSettings,
) : Closeable {

    /**
     * Selects the builder that openTarget uses: PERSON goes through billingState.setPersonId and
     * SOT_USER through sessionStore.setUserId.
     */
    enum class PersonTargetType {
        PERSON, SOT_USER,
    }

    private val personModel = PersonStore.create()
        .build()

    /**
     * Gets the same personModel that createItem reads the favorite state from.
     */
    private val cellManager = PersonCellManager(pageManager, personModel)

    private fun buildItems(
        mergedPerson: MatchParticipant,
        isFavorite: Boolean?,
        showNetworkingAndCategoryBadges: Boolean,
    ): List<UiBadge> {
        // When the flag is off the map is empty, so neither category badges nor the connection
        // badge appear and only a favorite badge can be added.
        val badgesByKind = if (showNetworkingAndCategoryBadges) {
            val badges = mergedPerson.collectBadges(categoryBadgeMapper)
            badges.groupBy({ it.itemKind }, { it })
        } else {
            emptyMap()
        }
        val badgesPrimary = badgesByKind[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val badgesSecondary = badgesByKind[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        return ArrayList<UiBadge>().apply {
            val color = AppUtils.resColor(ColorValueIds.h)

            if (showNetworkingAndCategoryBadges) {
                // CONNECTED and HOLLYWOOD share one icon, and any other status gives no badge.
                val resId = when (mergedPerson.connectionStatus) {
                    MatchConnectionStatus.OPENREQUEST -> ResourceIds.Y0
                    MatchConnectionStatus.REQUESTED   -> ResourceIds.T0
                    MatchConnectionStatus.IGNORED     -> ResourceIds.H0
                    MatchConnectionStatus.CONNECTED, MatchConnectionStatus.HOLLYWOOD -> ResourceIds.f0
                    else                              -> null
                }
                if (resId != null) {
                    add(
                        UiBadge(
                            colorFill = color,
                            colorBorder = color,
                            icon = ImageRef.Resource(resId)
                        )
                    )
                }
            }
            // Inserted at index 0 so the favorite badge comes before the connection badge added
            // above. Only true adds it; null or false do not.
            if (isFavorite == true) {
                val icon = ImageRef.Resource(ResourceIds.x0)
                add(0, UiBadge(colorFill = color, colorBorder = color, icon = icon))
            }
            // person badges
            addAll(
                badgesPrimary.map { value ->
                    value.toBadgeWithUrl()
                }
            )
            // secondary badges are shown without icon
            addAll(
                badgesSecondary.map { value ->
                    value.toBadgeWithUrl()
                }.map { badge ->
                    badge.copy(
                        icon = null
                    )
                }
            )

        }
    }

    fun createItem(
        mergedPerson: MatchParticipant,
        showListOptions: Boolean,
        showNetworkingAndCategoryBadges: Boolean,
        subtitleFunction: ((MatchParticipant) -> String)?,
    ): UiMergedPersonListItem {

        val person = mergedPerson.person

        // Null when isShowAgenda is set, when there is no person record, or when the participant
        // is featured. Otherwise it is the isPending flag of personModel's insert result.
        val isFavorite = when {
            settings.isShowAgenda -> null
            person != null && !mergedPerson.featured -> personModel.insert(person).isPending
            else -> null
        }

        // personId and sotUserId are null when their record is absent. isViewed is the inverse of
        // the user's isInitialized, and null when there is no user record.
        return UiMergedPersonListItem(
            personId = person?.requireRealmId(),
            sotUserId = mergedPerson.sotUser?.requireRealmId(),
            displayName = mergedPerson.email.orEmpty(),
            subtitle = if (subtitleFunction == null) {
                // Without a subtitleFunction the display name is used, falling back to countryCode
                // when that is null.
                EventTextFormatter.personDisplayName(mergedPerson)
                    ?: mergedPerson.countryCode
            } else subtitleFunction(mergedPerson),
            pictureUrl = mergedPerson.avatarUrl,
            initials = EventTextFormatter.initials(mergedPerson)
                .uppercase(Locale.getDefault()),
            relevanceScore = null,
            isViewed = mergedPerson.sotUser?.isInitialized?.not(),
            options =
                if (showListOptions && isFavorite != null) {
                    // The favorite is shown as an option only when showListOptions is set and
                    // isFavorite is known, and it reaches buildItems only when showListOptions is
                    // false. For example, showListOptions true with isFavorite false gives one
                    // FAVORITE option set to false and no favorite badge.
                    listOf(UiListOption(ListOptionType.FAVORITE, isFavorite))
                } else emptyList(),
            badges = buildItems(
                mergedPerson,
                isFavorite = if (!showListOptions) isFavorite else null,
                showNetworkingAndCategoryBadges = showNetworkingAndCategoryBadges
            ),
        )
    }

    fun openTarget(id: String, targetType: PersonTargetType) {
        val settings = settings
        // Nothing opens unless isShowNotes is set.
        if (!settings.isShowNotes) return
        // The when returns the built target from either branch, and open is called on that result.
        when (targetType) {
            PersonTargetType.PERSON ->
                pageManager.billingState.setPersonId(id).build()
            PersonTargetType.SOT_USER ->
                pageManager.sessionStore.setUserId(id).build()
        }.open()
    }

    override fun close() {
        personModel.close()
    }
}
