/*
 * Shows a limited list of job offers through JobOfferListSectionContent and wires three callbacks
 * into it: an item click builds an analytics key and passes the offer to a cell manager that
 * tracks and opens it, show-all navigates to a filtered list page, and a badge function builds
 * each offer's badges. One lazily built job offer store, taken from the current activity's realms,
 * backs both the cell manager and the badge ownership check, and onDestroy closes it.
 */
package sectionblocks

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.catalog.CategoryType
import app.catalog.RealmTypedItem
import app.joboffer.JobOfferStore
import app.joboffer.MyScheduleEntry
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIds
import app.sections2.ComposeSection
import app.sections2.JobOfferListSectionContent
import badges.UiBadge
import badges.toBadgeWithImage
import badges.toTextOnlyBadge
import de.elmenex.messeapp.core.legacy.list.cellmanager.JobOfferCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef

class JobOfferListSection(
    id: String? = null,
    private val limit: Int,
    private val data: JobOfferBlock.JobOfferBlockData,
    private val showShadow: Boolean
) : ComposeSection(id) {

    private val store: PageManager2 = AppHolder.service.renderer

    /**
     * Built on first use, which may be a badge build, a click through cellManager, or onDestroy.
     */
    private val persistenceHelper: JobOfferStore by lazy { createPersistenceHelper() }
    
    /**
     * Gets the same store instance as persistenceHelper, so both work on the same realms.
     */
    private val cellManager: JobOfferCellManager by lazy { createCellManager() }

    private fun createCellManager(): JobOfferCellManager {
        return JobOfferCellManager(store, persistenceHelper)
    }

    private fun createPersistenceHelper(): JobOfferStore {
        // currentActivity may be null, and then both realm arguments are null.
        val activity = AppHolder.service.activityProvider.currentActivity
        return JobOfferStore.builder()
            .withRealm(activity?.realm)
            .withRealmDefault(activity?.secondaryRealm)
            .build()
    }

    @Composable
    override fun Content() {
        val context = LocalContext.current
        // The context is read during composition and captured here so that the later click can
        // still use it.
        val onItemClick = { jobOffer: MyScheduleEntry ->
            onJobOfferClick(context, jobOffer)
        }
        val onShowAllClick = { openNewPage() }
        val badgesFunction =
            { jobOffer: MyScheduleEntry ->
                buildJobOffers(
                    jobOffer
                )
            }

        JobOfferListSectionContent(data, limit, onItemClick, onShowAllClick, badgesFunction)
    }

    /**
     * Indicates whether this section should wrap its content in a card-like background for elevation effect.
     *
     * @return the showShadow flag
     */
    override fun isCardMode(): Boolean {
        return showShadow
    }

    override fun onDestroy() {
        persistenceHelper.close()
    }

    /**
     *  helper functions for JobOfferListSectionContent
     */

    private fun buildJobOffers(jobOffer: MyScheduleEntry): List<UiBadge> {
        // The isPending flag of the value returned by insert decides whether the leading icon
        // badge is added.
        val isOwnOffer = persistenceHelper.insert(jobOffer).isPending
        val allCategories = AppHolder.service.secrets.loadCategories(jobOffer.categoryBindings, CategoryType.JOBOFFER)

        // Only PRIMARY and SECONDARY kinds are used, so categories of any other kind are dropped.
        val groupedCat = allCategories.groupBy { it.itemKind }
        val primaryCat = groupedCat[RealmTypedItem.ItemKind.PRIMARY] ?: emptyList()
        val secondaryCat = groupedCat[RealmTypedItem.ItemKind.SECONDARY] ?: emptyList()

        // The order is the icon badge, then primary badges with images, then text-only secondary
        // badges. For example, a pending offer with two primary categories and one secondary
        // category gets four badges.
        val badges = buildList {
            // Add icon badge if user owns the offer
            if (isOwnOffer) {
                add(
                    UiBadge(
                        colorFill = AppUtils.resColor(ColorValueIds.PRIMARY_COLOR),
                        colorText = AppUtils.resColor(ColorValueIds.PRIMARY_COLOR),
                        icon = ImageRef.Resource(ResourceIds.JOBOFFER_SMILEY_ACCEPTED)
                    )
                )
            }

            // Add primary category badges
            addAll(primaryCat.map { it.toBadgeWithImage() })

            // Add secondary category badges
            addAll(secondaryCat.map { it.toTextOnlyBadge() })
        }
        return badges
    }

    private fun onJobOfferClick(context: Context, jobOffer: MyScheduleEntry) {
        val clickEventKey =
            AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllJobOffers")
        // A new, unattached View made from the composition's context is passed as the view
        // argument.
        val dummyView = View(context)
        cellManager.trackAndOpen(dummyView, jobOffer, clickEventKey)
    }

    private fun openNewPage() {
        val builder = store.navigator
        // The entity-type filter is applied to the builder before the title is set and build is
        // called.
        data.jobOfferListEntityTypeFilter(builder)
        PageItem.navigate(
            builder.setTitle(
                data.sectionTitle,
                data.contextName
            ).build()
        )
    }

    /**
     * True if the section contains any job offers to render.
     */
    override fun hasContent(): Boolean {
        return data.jobOffers.isNotEmpty()
    }
}
