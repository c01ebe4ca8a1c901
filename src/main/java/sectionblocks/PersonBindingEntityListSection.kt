/*
 * Compose section that lists everything linked to a person's bindings (events, event dates,
 * organizations and news) in one list, with a headline and a show-all action.
 * PersonBindingListContent turns each binding's groups, entities, tags and attributes into list
 * items through lazily created factories. renderDelegateListItem chooses each row's composable by
 * item type. When a row is tapped, onEntityClicked hands the underlying object to the factory
 * matching that type. Show-all navigates to a route scoped to the person and to personFunctionId.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.exhibitor3.EventDateItemFactory
import app.exhibitor3.EventItemFactory
import app.exhibitor3.ExhibitorBadges
import app.exhibitor3.NewsItemFactory
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.StringIds
import app.sections2.ComposeSection
import app.sections2.EventDateListItem
import app.sections2.EventListItem
import app.sections2.NewsItemListItem
import app.sections2.UiOrganizationListItem
import app.sections2.UiEventDateListItem
import app.sections2.UiEventListItem
import app.sections2.UiNewsItemListItem
import badges.ListSection
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class PersonBindingEntityListSection(
    id: String? = null,
    private val limit: Int,
    private val data: PersonFunctionsBlock.Data,
    private val personFunctionId: String? = null,
    private val showShadow: Boolean = false
) : ComposeSection(id) {

    private val repository: PageManager2 = AppHolder.service.repository
    /**
     * The event-date factory is created with true, the same flag that is later passed to each of
     * its createItem calls.
     */
    private val eventFormatterHolder by lazy { AppHolder.service.createEventFormatter() }
    private val eventDateFormatterHolder by lazy { AppHolder.service.eventDateFormatterFactory().create(true) }
    private val newsFormatterHolder by lazy { AppHolder.service.createNewsFormatter() }
    private val exhibitorFormatterHolder by lazy { AppHolder.service.pageFlow }

    /**
     * These typed accessors front the lazy holders. The first read of each one creates its
     * factory.
     */
    private val eventFormatter: EventItemFactory
        get() = eventFormatterHolder
    private val eventDateFormatter: EventDateItemFactory
        get() = eventDateFormatterHolder
    private val newsFormatter: NewsItemFactory
        get() = newsFormatterHolder
    private val exhibitorFormatter: ExhibitorBadges
        get() = exhibitorFormatterHolder

    @Composable
    override fun Content() {
        PersonBindingListContent(
            data = data,
            onClick = { entity ->
                onEntityClicked(entity)
            },
            onShowAll = {
                openPersonFunctions()
            },
            limit = limit
        )
    }

    override fun isCardMode() = showShadow

    override fun hasContent() = data.personBindings.isNotEmpty()

    /**
     * Each branch matches one item type built in PersonBindingListContent. An item of any other
     * type does nothing.
     */
    private fun onEntityClicked(entity: Any) {
        if (entity is UiEventListItem) {
            eventFormatter.bindView(entity.event)
        } else if (entity is UiEventDateListItem) {
            eventDateFormatter.bindView(entity.eventDate)
        } else if (entity is UiOrganizationListItem) {
            exhibitorFormatter.bindItem(entity.exhibitor)
        } else if (entity is UiNewsItemListItem) {
            newsFormatter.bindView(entity.newsItem)
        }
    }

    private fun openPersonFunctions() {
        // The title, person and function id carry this section's scope into the full list. A null
        // personFunctionId is passed through to setFunction unchanged.
        val routeInfo =
            repository.listAdapter.setTitle(data.personName)
                .setPerson(data.personId).setFunction(personFunctionId).build()
        PageItem.navigate(routeInfo)
    }

    @Composable
    private fun renderDelegateListItem(item: Any, onClick: () -> Unit) {
        if (item is UiEventListItem) {
            EventListItem(item, onClick)
        } else if (item is UiEventDateListItem) {
            // The timer style is read from settings each time an event-date row composes.
            val itemConfig = AppHolder.service.settings.timerStyle
            EventDateListItem(item, onClick, itemConfig)
        } else if (item is UiOrganizationListItem) {
            app.sections2.RenderItem(item, onClick)
        } else if (item is UiNewsItemListItem) {
            NewsItemListItem(item, onClick)
        }
    }

    @Composable
    private fun PersonBindingListContent(
        data: PersonFunctionsBlock.Data,
        onClick: (Any) -> Unit,
        onShowAll: () -> Unit,
        limit: Int
    ) {
        // The grouping only checks whether all bindings share one function. With exactly one key,
        // that function's name becomes the headline. With none, several, or a null name, the
        // fallback string is used. For example, two bindings under function A show A's name, while
        // bindings under A and B show the fallback.
        val userWithTagGroups = data.personBindings.groupBy { it.personFunction }
        val headline = userWithTagGroups.keys.singleOrNull()?.name
            ?: AppUtils.resString2(StringIds.personFunctionsHeadline)

        // Items are appended binding by binding, and within a binding as events, event dates,
        // organizations, then news. For example, a binding with 2 groups and 1 tag yields event,
        // event, organization.
        val entities = mutableListOf<Any>()
        data.personBindings.forEach { usbc ->
            with(usbc) {
                val eventItems = groups.map { eventFormatter.createItem(it) }
                // The explicit this is needed because a plain entities would resolve to the local
                // list rather than the binding's property.
                val eventDateItems = this.entities.map { eventDateFormatter.createItem(it, true) }
                val organizations = tags.map { exhibitorFormatter.createListItem(it) }
                val newsEntries = attributes.map { newsFormatter.createItem(it) }
                entities.addAll(listOf(eventItems, eventDateItems, organizations, newsEntries).flatten())
            }
        }

        // The full item list and limit as maxItems are passed on. Each row's click forwards its
        // own item to onClick.
        ListSection(
            sectionTitle = headline,
            items = entities,
            maxItems = limit,
            onShowAllClick = onShowAll
        ) { item ->
            renderDelegateListItem(item) {
                onClick(item)
            }
        }
    }
}
