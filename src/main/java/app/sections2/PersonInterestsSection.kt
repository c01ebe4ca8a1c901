/*
 * A Compose section that lists a person's interest categories through ListSection and passes it a
 * limit. A click on the list opens an interest-selection page: the page manager's builder is
 * filtered by the section data, titled with the section title, then built and navigated to.
 * showShadow is reported as card mode. The section has content only when there are items.
 */
package app.sections2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.catalog.Category
import app.catalog.CategoryType
import app.category.InterestSelectionListBuilder
import app.pages.PageItem
import app.res.AppHolder

import badges.ListSection

import sectionblocks.PersonInterestsBlock.InterestsSectionData

/**
 * Interests/Matchmaking
 **/
class PersonInterestsSection(
    id: String? = null,
    private val limit: Int,
    private val data: InterestsSectionData,
    private val showShadow: Boolean = false
) : ComposeSection(id) {

    /**
     * The page manager is captured once, when the section is created, and used later by
     * onItemClick.
     */
    private val repository = AppHolder.service.pageManager

    @Composable
    override fun Content() {
        // Passes the constructor data; the composable's parameter of the same name shadows the
        // property.
        PersonInterestsSectionContent(data)
    }

    override fun isCardMode(): Boolean {
        return showShadow
    }

    @Composable
    fun PersonInterestListItem(personInterest: Category) {
        Surface(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(start = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each name gets 16dp start padding and 12dp vertical padding, and is ellipsized
                // after two lines.
                Text(
                    personInterest.name,
                    modifier = Modifier.padding(vertical = 12.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }

    @Composable
    fun PersonInterestsSectionContent(data: InterestsSectionData) {
        // The click lambda ignores which item was tapped and always opens the same page for the
        // whole data set.
        ListSection(
            data.sectionTitle,
            data.items,
            limit,
            { onItemClick(data) }
        ) {
            PersonInterestListItem(it)
        }
    }

    private fun onItemClick(data: InterestsSectionData) {
        // The match-interest list (categories of type MATCH).
        val page: InterestSelectionListBuilder = repository.splash
        // The data applies its own filter to the builder before the title is set and the page is
        // built.
        data.interestsListEntityTypeFilter(page)
        PageItem.navigate(page.setTitle(data.sectionTitle).build())
    }

    /**
     * With an empty items list the section reports no content.
     */
    override fun hasContent(): Boolean {
        return !data.items.isEmpty()
    }
}
