/*
 * Turns cached event-date records into list items, each with a favorite state and a row of badges
 * built from the record's category bindings. The showDate flag is given per instance through the
 * assisted Factory, and the other dependencies are injected. createItem reads the favorite state
 * from cellModel, and cellManager works on the same model when bindView forwards a click. close
 * releases cellModel, so no item should be created after it.
 */
package app.exhibitor3

import android.content.Context
import android.view.View
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.content2.CategoryLoader
import app.event4.CachedAccount
import app.event4.EventDateRepository
import app.pages.PageManager2
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.UiEventDateListItem
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventDateCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import java.io.Closeable

class EventDateItemFactory @AssistedInject constructor(
    private val categoryBadgeMapper: CategoryLoader,
    pageManager: PageManager2,
    private val context: Context,
    @Assisted private val showDate: Boolean,
) : Closeable {

    /**
     * showDate is passed at creation time through this factory, and Dagger supplies the rest of
     * the constructor.
     */
    @AssistedFactory
    interface Factory {
        fun create(showDate: Boolean): EventDateItemFactory
    }

    /**
     * Built once per factory instance and handed to cellManager below, so both use the same model
     * until close releases it.
     */
    private val cellModel = EventDateRepository.builder()
        .build()

    private val cellManager = EventDateCellManager(pageManager, cellModel, showDate)

    private fun buildItems(
        eventDate: CachedAccount,
        addFavoriteBadge: Boolean,
    ): List<UiBadge> {
        val categoryBindings = eventDate.categoryBindings
        val badges = categoryBadgeMapper.loadCategories(categoryBindings, CategoryType.EVENTDATE)

        // Only the PRIMARY and SECONDARY groups are read below, so badges of any other kind are
        // dropped.
        val badgesByKind = badges.groupBy({ it.itemKind }, { it })
        val badgesPrimary = badgesByKind[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val badgesSecondary = badgesByKind[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        // The order is fixed: the optional favorite badge first, then primary badges with an
        // image, then secondary badges as text only.
        return buildList<UiBadge> {
            if (addFavoriteBadge) {
                val icon = ImageRef.Resource(ResourceIds.x0)
                val color = AppUtils.resColor(ColorValueIds.h)
                add(UiBadge(colorFill = color, colorBorder = color, icon = icon))
            }
            addAll(
                badgesPrimary.map { value ->
                    value.toBadgeWithImage()
                }
            )
            addAll(
                badgesSecondary.map { value ->
                    value.toTextOnlyBadge()
                }
            )
        }
    }

    fun createItem(
        eventDate: CachedAccount, withFavoriteBadge: Boolean = false
    ): UiEventDateListItem {

        // The isPending flag of the model's insert result is used as the favorite state.
        val isFavorite = cellModel.insert(eventDate).isPending

        // The favorite badge needs both flags: if withFavoriteBadge is true but isFavorite is
        // false, buildItems gets false and adds no favorite badge.
        return UiEventDateListItem(
            id = eventDate.id,
            name = eventDate.name,
            locationName = eventDate.settingsRecord?.description,
            startDateTime = eventDate.getStartDateTime(),
            endDateTime = eventDate.endDateTime,
            isFulltime = eventDate.isFulltime,
            badges = buildItems(eventDate, addFavoriteBadge = withFavoriteBadge && isFavorite),
            isFavorite = isFavorite,
            eventDate = eventDate,
        )
    }

    fun bindView(item: CachedAccount) {
        // A new View is created from context on every call and passed with the item to
        // cellManager's click handler.
        val view = View(context)
        cellManager.onItemClick(view, item)
    }

    override fun close() {
        cellModel.close()
    }
}
