/*
 * Compose section that shows an organizations block's entries through SectionContent, capped at
 * limit, and handles its two click actions. An item click is tracked and then handed to the
 * page-flow handler. A show-all click builds a route from the section title and context name,
 * applies the block's entity-type filter, and navigates to it.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.exhibitor3.ExhibitorBadges
import app.exhibitor2.ExhibitorRealm
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.sections2.ComposeSection

class OrganizationCarouselSection(
    id: String? = null,
    private val limit: Int,
    private val data: OrganizationsBlock.OrganizationsBlockData,
    private val showShadow: Boolean,
) :
    ComposeSection(id) {

    private val repository: PageManager2 = AppHolder.service.repository
    /**
     * The handler is resolved lazily, so AppHolder's page flow is read only on the first
     * organization click.
     */
    private val organizationHandler: ExhibitorBadges by lazy { AppHolder.service.pageFlow }

    @Composable
    override fun Content() {
        SectionContent(
            limit = limit,
            data = data,
            onItemClick = { organization ->
                organizationClicked(organization)
            },
            onShowAllClick = {
                headlineClicked()
            }
        )
    }

    override fun isCardMode() = showShadow

    override fun hasContent() = data.organizations.isNotEmpty()

    private fun organizationClicked(organization: ExhibitorRealm) {
        trackOrganizationClick(data, organization)

        organizationHandler.bindItem(organization)
    }

    private fun headlineClicked() {
        val routeBuilder = repository.mediaPlayer.setTitle(data.sectionTitle, data.contextName)
        // The filter's return value is ignored. It can only take effect through changes it makes
        // to the builder before build() runs.
        data.organizationsListEntityTypeFilter(routeBuilder)
        val routeInfo = routeBuilder.build()
        PageItem.navigate(routeInfo)
    }
}
