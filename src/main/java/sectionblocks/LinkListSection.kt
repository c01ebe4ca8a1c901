/*
 * Shows a link list capped at limit as a compose section and wires its two callbacks. Show-all
 * builds a page from the data's entity type, related entity id, title and context name, then opens
 * it. A link click records a tracking action. The section has content only when links is
 * non-empty, and its card mode follows showShadow.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import links.JobOfferLink
import app.pages.PageManager2
import app.res.AppHolder
import app.sections2.ComposeSection
import app.sections2.LinkListSectionContent
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

/**
 * LinkListSection
 *
 * Eine ComposeSection für die Anzeige einer Link-Liste mit höchstens [limit] Einträgen.
 * Der Klick auf "Alle anzeigen" öffnet die vollständige Liste, Klicks auf Links werden getrackt.
 */
class LinkListSection(
    id: String? = null,
    private val limit: Int,
    private val data: LinksBlock.LinksData,
    private val showShadow: Boolean = false
) : ComposeSection(id) {

    /**
     * Read once at construction, so AppHolder.service must be available before any section is
     * created.
     */
    private val appConfig: PageManager2 = AppHolder.service.pageManager

    @Composable
    override fun Content() {
        LinkListSectionContent(
            data = data,
            limit = limit,
            onShowAllClick = { reportSectionOpened(this) },
            onItemClick = { item -> trackLinkClick(this, item) }
        )
    }

    override fun hasContent(): Boolean = data.links.isNotEmpty()

    override fun isCardMode(): Boolean = showShadow

    companion object {
        /**
         * build() ends the builder chain, and only its result can open the page.
         */
        private fun reportSectionOpened(section: LinkListSection) {
            val searchIndex = section.appConfig.searchIndex
                .setEntityType(section.data.entityType)
                .setEntityId(section.data.relatedEntityId)
                .setTitle(section.data.sectionTitle, section.data.contextName)
                .build()
            searchIndex.openPage()
        }

        private fun trackLinkClick(section: LinkListSection, link: JobOfferLink) {
            // The event key joins the data's tracking params with the fixed name
            // "sectionLinkList". The link's type and url are then sent along with that key.
            val key = AnalyticsTracker.buildEventKey(section.data.trackingParams, "sectionLinkList")
            AppHolder.service.actionTracker().createActionKindParam(key, link.type, link.url)
        }
    }
}
