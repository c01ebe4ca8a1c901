/*
 * Maps cached profile records to event list items with a row of badges, and passes clicks on an
 * item to an EventCellManager built from the injected PageManager2. No model is kept here, so an
 * item carries no favorite state and close has nothing to release.
 */
package app.exhibitor3

import android.content.Context
import android.view.View
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.content2.CategoryLoader
import app.event4.CachedProfile
import app.pages.PageManager2
import app.res.ColorValueIds
import app.res.StyleResourceIds
import app.sections2.UiEventListItem
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import de.elmenex.messeapp.core.legacy.list.cellmanager.EventCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.Closeable
import javax.inject.Inject

class EventItemFactory @Inject constructor(
    private val categoryBadgeMapper: CategoryLoader,
    private val pageManager: PageManager2,
    private val context: Context
) : Closeable {

    private val cellManager = EventCellManager(pageManager)

    private fun buildItems(event: CachedProfile): List<UiBadge> {
        val categoryBindings = event.categoryBindings
        // A null binding list is replaced by an empty one before the categories are loaded.
        val badges = categoryBadgeMapper.loadCategories(
            categoryBindings ?: emptyList(),
            CategoryType.EVENT
        )

        val badgesByKind = badges.groupBy({ it.itemKind }, { it })
        val badgesPrimary = badgesByKind[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val badgesSecondary = badgesByKind[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        return buildList {
            // The count badge is added only when categoryBindings is non-null, and then even for
            // an empty list. An empty list gives resQuantityString2 with 0, and a list of 3 gives
            // it 3. When present, this badge comes before the category badges.
            event.categoryBindings?.size?.let {
                val text = AppUtils.resQuantityString2(StyleResourceIds.l, it)
                val color = AppUtils.resColor(ColorValueIds.k)
                add(UiBadge(colorBorder = color, colorText = color, text = text))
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

    /**
     * The id comes from realmId, and the location name is null when settingsRecord is null.
     */
    fun createItem(event: CachedProfile): UiEventListItem {
        return UiEventListItem(
            id = event.realmId,
            name = event.name,
            locationName = event.settingsRecord?.description,
            startDate = event.startDate,
            endDate = event.endDate,
            badges = buildItems(event),
            event = event,
        )
    }

    fun bindView(item: CachedProfile) {
        val view = View(context)
        cellManager.onItemClick(view, item)
    }

    override fun close() {
    }

}
