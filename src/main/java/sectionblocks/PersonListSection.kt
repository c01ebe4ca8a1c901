/*
 * Shows persons as a compose section, turning each person into a list item through the app's
 * person item factory and routing clicks to a person target or to a filtered full-list page. The
 * factory is fetched lazily on first use and closed in onDestroy, and the section reports no
 * content when the person list is empty.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.exhibitor3.PersonItemFactory
import app.pages.PageItem
import app.res.AppHolder
import app.sections2.ComposeSection
import app.sections2.PersonListSectionContent
import app.sections2.UiMergedPersonListItem

class PersonListSection(
    id: String? = null,
    private val limit: Int,
    private val data: PersonsBlock.PersonSectionData,
    private val showShadow: Boolean = false,
) : ComposeSection(id) {
    private val repository = AppHolder.getService().pageManager
    private val tracker by lazy { createTracker() }

    override fun isCardMode() = showShadow


    @Composable
    override fun Content() {
        // Items are rebuilt from data.persons on each recomposition with list options and badges
        // turned off, and maxItems is the limit.
        PersonListSectionContent(
            sectionTitle = data.sectionTitle,
            persons = data.persons.map { tracker.createItem(it.person, showListOptions = false, showNetworkingAndCategoryBadges = false, subtitleFunction = data.personSubtitleFunction) },
            maxItems = limit,
            onShowAllClick = {
                openSection()
            },
            onItemClick = { item ->
                trackPersonClick(item)
            },
        )
    }

    override fun onDestroy() {
        tracker.close()
    }

    override fun hasContent(): Boolean {
        return data.persons.isNotEmpty()
    }

    private fun createTracker(): PersonItemFactory {
        return AppHolder.getService().personItemFactory
    }

    private fun openSection() {
        // Starts from the page manager's database builder. With a person function the list is
        // filtered by its id and titled "name: contextName"; otherwise the section title and
        // context name are used. The block's entity filter runs next, and then the path is built.
        val path = repository.database
            .also {
                if (data.personFunction != null) it.personFunctionIds(data.personFunction.id).setTitle(data.personFunction.name + ": " + data.contextName)
                else it.setTitle(data.sectionTitle, data.contextName)
            }.also(data.personsListEntityFilter)
            .build()
        PageItem.navigate(path)
    }

    private fun trackPersonClick(uiMergedPerson: UiMergedPersonListItem) {
        // personId wins over sotUserId; an item with neither opens nothing.
        if (uiMergedPerson.personId != null) {
            tracker.openTarget(uiMergedPerson.personId, PersonItemFactory.PersonTargetType.PERSON)
        } else if (uiMergedPerson.sotUserId != null) {
            tracker.openTarget(uiMergedPerson.sotUserId, PersonItemFactory.PersonTargetType.SOT_USER)
        }
    }
}
