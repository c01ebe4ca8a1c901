/*
 * Renders a capped list of stands as a Compose section and handles the clicks on it. Clicking a
 * stand first sends an analytics event and then opens a page that marks the stand. Which page
 * opens depends on whether the new hall plan is in use. The hall-plan link opens a search page
 * when the data has an exhibitor id, and a web view otherwise. Badges for each stand are loaded
 * only when the section has no category.
 */
package sectionblocks

import androidx.compose.runtime.Composable
import app.res.AppHolder
import app.catalog.Category
import app.catalog.CategoryType
import app.catalog.RealmTypedItem.ItemKind
import app.sections2.ComposeSection
import app.sections2.StandListSectionContent
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class StandListSection(
        id: String? = null,
        private val limit: Int,
        private val category: Category? = null,
        private val data: StandsBlock.StandsData,
        private val showShadow: Boolean = false
) : ComposeSection(id) {

    /**
     * The page manager is read once, when the section is built, and all navigation below reuses
     * it.
     */
    private val appComponent = AppHolder.service.pageManager

    @Composable
    override fun Content() {
        // The limit caps how many stands the content shows, and the three function references
        // connect its clicks to this class.
        StandListSectionContent(
                data=data,
                limit=limit,
                onStandClicked = ::openStand,
                onHallPlanTextClicked = ::showHallPlan,
                loadStandBindings = ::loadStandBindings
        )
    }

    override fun isCardMode(): Boolean {
        return showShadow
    }

    /**
     * With no stand items the section reports that it has no content.
     */
    override fun hasContent(): Boolean = data.standItems.isNotEmpty()

    private fun openStand(standItem: StandsBlock.StandItem) {
        trackStandSelection(standItem, data)
        // With hall plan support the stand is marked in the resources page. Otherwise the hall name
        // and the stand's realmId are passed to the preferences page.
        val page = if (AppHolder.service.tableAdapter.useNewHallPlan()) {
            appComponent.resources.withMarkedStandId(standItem.stand.realmId).build()
        } else {
            appComponent.preferences.withHallName(standItem.stand.hall.label).withMarkedStandName(standItem.stand.realmId).build()
        }
        page.openPage()
    }

    private fun loadStandBindings(standItem: StandsBlock.StandItem): List<UiBadge> {
        // badges are only shown when the section has no category
        if(this.category != null) return emptyList()
        // Bindings are sorted by category label before loading. groupBy keeps the order of the
        // loaded list within each kind.
        val sortedBindings = standItem.categoryBindings.sortedBy { it.category.label }
        val bindings = AppHolder.service.categoryLoader().loadCategories(sortedBindings, CategoryType.STAND_BINDING)
        val group = bindings.groupBy { it.itemKind }
        // Primary bindings come first as image badges, then secondary ones as text-only badges.
        // Any other kind is dropped. For example, loaded [A primary, B secondary, C primary]
        // becomes [A image, C image, B text].
        return (group[ItemKind.PRIMARY] ?: emptyList()).map { it.toBadgeWithImage() } +
                (group[ItemKind.SECONDARY] ?: emptyList()).map { it.toTextOnlyBadge() }
    }

    private fun showHallPlan() {
        val exhibitorId = data.exhibitorId
        // With an exhibitor id, a search page in hall-plan mode filters by that exhibitor and the
        // optional category key.
        if (exhibitorId != null) {
            val page = appComponent.search
                    .withHallPlanMode(true)
                    .withExhibitorIds(exhibitorId)
                    .withCategories(category?.key)
                    .setTitle(data.sectionTitle, data.contextName)
                    .build()
            page.openPage()
        } else {
            val builder = appComponent.webView
            // The data applies its entity-type filter to the web view builder before the category
            // and title are set.
            data.standListEntityTypeFilter(builder)
            val page = builder
                    .categoryIds(category?.key)
                    .setTitle(data.sectionTitle, data.contextName)
                    .build()
            page.openPage()

        }
    }

    private fun trackStandSelection(standItem: StandsBlock.StandItem, data: StandsBlock.StandsData) {
        // The event key is built from the data's tracking params plus the fixed "sectionStandList"
        // suffix.
        val action = AnalyticsTracker.buildEventKey(data.trackingParams,"sectionStandList")
        val contextType = AnalyticsTracker.PageKind.HALL_PLAN_WITH_SELECTED_STAND.toString()
        val objectType = AnalyticsTracker.ContentType.STAND.toString()
        // One hall entry per stand binding, taken from its location; duplicates are kept.
        val contextHallRealmIdList = standItem.stand.standBindings.map { it.location }
        // Context type is the hall plan with a selected stand and the object is the stand. Its id
        // and label identify it, and the second argument stays null.
        val trackingParams = TrackingParams(
            contextType,
            null,
            objectType,
            contextHallRealmIdList,
            standItem.stand.id,
            standItem.stand.label
        )

        AnalyticsTracker.getInstance()
            .trackSelectContent(action, trackingParams)
    }
}
