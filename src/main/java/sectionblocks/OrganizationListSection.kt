/*
 * Renders a list of organizations as a Compose section with a capped item count and a show-all
 * action. Items are created and bound through the shared pageFlow adapter, and the callback given
 * to RenderItem both records a tracking event and binds the exhibitor. Show-all applies the data's
 * entity-type filter and title to a list builder before navigating. The repository is built lazily
 * from the current activity's realms and is closed, together with the adapter, in onDestroy.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.organization.OrganizationListBuilder
import app.exhibitor2.ExhibitorRepository
import app.exhibitor3.ExhibitorBadges
import app.pages.PageItem
import app.sections2.ComposeSection
import app.sections2.RenderItem
import app.res.AppHolder
import badges.ListSection

class OrganizationListSection(
    id: String? = null,
    private val limit: Int,
    val data: OrganizationsBlock.OrganizationsBlockData,
    private val showShadow: Boolean,
) : ComposeSection(id) {

    private val scope = AppHolder.service.pageManager
    private val adapter: ExhibitorBadges by lazy { AppHolder.service.pageFlow }
    private val request: ExhibitorRepository by lazy {
        val activity = AppHolder.service.activityProvider.currentActivity
        ExhibitorRepository.builder().withRealm(activity?.getRealm()).withRealmDefault(activity?.getSecondaryRealm()).build()
    }

    @Composable
    override fun Content() {
        // A list item is built for every organization on each recomposition; the limit is not
        // applied here but handed to ListSection as maxItems.
        val listItems = data.organizations.map { adapter.createListItem(it) }
        ListSection(
            sectionTitle = data.sectionTitle,
            maxItems = limit,
            items = listItems,
            onShowAllClick = {
                // Opens the full organization list page with this section's filter applied
                scope.mediaPlayer.let { mediaPlayer ->
                    data.organizationsListEntityTypeFilter.invoke(mediaPlayer)
                    // The cast throws ClassCastException if setTitle returns any other builder
                    // type.
                    val organizationListBuilder = mediaPlayer.setTitle(data.sectionTitle, data.contextName) as OrganizationListBuilder
                    PageItem.navigate(organizationListBuilder.build())
                }
            }
        ) {
            RenderItem(it) {
                OrganizationTracker.trackExhibitor(it.exhibitor, data)
                adapter.bindItem(it.exhibitor)
            }
        }
    }

    /**
     * Card mode follows showShadow, which LinkedEntityBlock always passes as false.
     */
    override fun isCardMode() = showShadow
    override fun hasContent(): Boolean = data.organizations.isNotEmpty()

    override fun onDestroy() {
        request.close()
        adapter.close()
    }
}
