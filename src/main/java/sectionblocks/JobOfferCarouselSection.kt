/*
 * Shows job offers from one JobOfferBlock.JobOfferBlockData as a horizontal Compose carousel with
 * a show-more header action. A card tap builds a tracking key and hands the offer to a
 * JobOfferCellManager, while show-more builds and opens a filtered list page through the page
 * manager. The store and the cell manager are created lazily on first use and share one store
 * instance, which onDestroy closes.
 */
package sectionblocks

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.carousel.CarouselSection
import app.joboffer.JobOfferStore
import app.joboffer.MyScheduleEntry
import app.res.AppHolder
import app.res.ResourceIds
import app.res.StringIds
import app.pages.PageManager2
import app.sections2.ComposeSection
import cards.ShowMoreItem
import cards.CarouselMediumCardWithFooter
import de.elmenex.messeapp.core.legacy.list.cellmanager.JobOfferCellManager
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

class JobOfferCarouselSection(
    id: String? = null,
    private val limit: Int,
    private val data: JobOfferBlock.JobOfferBlockData,
    private val showShadow: Boolean
) : ComposeSection(id) {

    private val service: PageManager2 = AppHolder.getService().getPageManager()
    /**
     * Built from the activity current at first access, not at construction; if there is no
     * activity then, both realms passed to the builder are null.
     */
    private val persistenceHelper: JobOfferStore by lazy { createPersistenceHelper() }
    /**
     * Reads this section's service and store, so the first card tap also creates the store if it
     * does not exist yet.
     */
    private val cellManager: JobOfferCellManager by lazy { createCellManager(this) }

    @Composable
    override fun Content() {
        val context = LocalContext.current

        JobOfferCarouselSectionContent(
            data = data,
            maxItems = limit,
            onItemClick = { jobOffer -> onJobOfferClick(context, jobOffer) },
            onShowAllClick = { onShowAllJobs() }
        )
    }

    override fun hasContent(): Boolean {
        return data.jobOffers.isNotEmpty()
    }

    override fun isCardMode(): Boolean {
        return showShadow
    }

    // Releases the lazily created job offer store.
    override fun onDestroy() {
        // Because the store is lazy, closing it here first creates it when no card was ever
        // tapped.
        persistenceHelper.close()
    }

    @Composable
    fun JobOfferCarouselSectionContent(
        data: JobOfferBlock.JobOfferBlockData,
        maxItems: Int,
        onItemClick: (MyScheduleEntry) -> Unit,
        onShowAllClick: () -> Unit
    ) {
        // allItems gets the whole list and maxVisibleItems the limit, while the show-more header
        // gets data.jobOffers.size, so with 12 offers and a limit of 5 it still receives 12.
        CarouselSection(
            sectionTitle = data.sectionTitle,
            onShowAllClick = onShowAllClick,
            allItems = data.jobOffers,
            maxVisibleItems = maxItems,
            itemContentFunction = { jobOffer ->
                {
                    // The image source is the offer's location, one placeholder covers both
                    // fallback and error, and all colors come from the block rather than the
                    // offer.
                    CarouselMediumCardWithFooter(
                        title = jobOffer.title,
                        subtitle = EventTextFormatter.jobOfferTitle(jobOffer),
                        imageUrl = jobOffer.location,
                        fallbackRes = ResourceIds.jobOfferPlaceholder,
                        errorRes = ResourceIds.jobOfferPlaceholder,
                        onClick = { onItemClick(jobOffer) },
                        backgroundColor = data.sashColor,
                        titleColor = data.textColor,
                        subtitleColor = data.subtitleColor
                    )
                }
            },
            headerAction = {
                {
                    ShowMoreItem(
                        data.jobOffers.size,
                        onClick = { onShowAllClick() },
                        labelRes = StringIds.showMoreText,
                        iconRes = ResourceIds.showMoreBackground
                    )
                }
            },
            itemWidth = 190.dp,
            itemSpacing = 8.dp,
        )
    }

    private fun onJobOfferClick(context: Context, jobOffer: MyScheduleEntry) {
        // The key comes from the block's tracking parameters plus a fixed section name, so every
        // card in this carousel shares it.
        val eventKey = AnalyticsTracker.buildEventKey(data.trackingParams, "sectionAllJobOffers")
        // A new View is created from the composition's context on each tap and passed on with the
        // offer and the key.
        val view = View(context)
        cellManager.trackAndOpen(view, jobOffer, eventKey)
    }

    private fun onShowAllJobs() {
        // The block's own configuration is applied to the list builder before the title is set.
        val page = service.navigator
            .apply(data.jobOfferListEntityTypeFilter)
            .setTitle(data.sectionTitle, data.contextName)
            .build()
        page.openPage()
    }

    private fun createPersistenceHelper(): JobOfferStore {
        val activity = AppHolder.getService().activityProvider.currentActivity
        return JobOfferStore.builder()
            .withRealm(activity?.realm)
            .withRealmDefault(activity?.secondaryRealm)
            .build()
    }

    private fun createCellManager(section: JobOfferCarouselSection): JobOfferCellManager {
        return JobOfferCellManager(section.service, section.persistenceHelper)
    }
}
