package sectionblocks

import sectionblocks.JobOfferBlock.DisplayMode
import sectionblocks.JobOfferBlock.JobOfferBlockData
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.garrorel.BaseItem
import app.joboffer.MyScheduleEntry
import app.joboffers.JobOfferListBuilder

/**
 * Block for job offers.
 * Supports list and carousel display modes.
 */
data class JobOfferBlock(
    private val displayMode: DisplayMode = DisplayMode.LIST,
    private val limit: Int? = null,
    val sectionTitle: String? = null,
    val sashColor: Int? = null,
    val textColor: Int? = null,
    val subtitleColor: Int? = null,
    private val showShadow: Boolean = false,
    // If true, the carousel keeps the original job offer order
    private val preserveOriginalOrder: Boolean = false
) : SectionBlock.GenericSectionBlock<JobOfferBlockData>() {

    /**
     * Data class for job offer section parameters.
     */
    data class JobOfferBlockData(
        val sectionTitle: String,
        val jobOffers: List<MyScheduleEntry>,
        val contextName: String? = null,
        val sashColor: Int? = null,
        val textColor: Int? = null,
        val subtitleColor: Int? = null,
        val showLogo: Boolean = true,
        val jobOfferListEntityTypeFilter: (JobOfferListBuilder) -> Unit = { _ -> },
        val trackingParams: TrackingParams
    ) : BlockData

    /**
     * Display modes for job offers
     */
    enum class DisplayMode {
        LIST,
        CAROUSEL
    }

    override suspend fun doCreateSections(data: JobOfferBlockData): List<BaseItem> {
        // An explicit limit wins over the mode default. For example, limit = 5 gives 5 in either
        // mode, and null gives 3 for LIST and 20 for CAROUSEL.
        val effectiveLimit = limit ?: when (displayMode) {
            DisplayMode.LIST     -> 3
            DisplayMode.CAROUSEL -> 20  // load more for carousel
        }

        return when (displayMode) {
            DisplayMode.LIST -> {
                // LIST never reorders, so offers reach the list section in the order given.
                listOf(JobOfferListSection(limit = effectiveLimit, data = data, showShadow = showShadow))
            }
            DisplayMode.CAROUSEL -> {
                // Job offers with a location come first
                val groupedData = groupByLogo(data)
                // Only the carousel gets the location-first ordering, and maxItems is passed with
                // the reordered data.
                listOf(JobOfferCarouselSection(limit = effectiveLimit, data = groupedData, showShadow = showShadow))
            }
        }
    }

    /**
     * Reorder job offers so that those with a location come before those without one.
     */
    private fun groupByLogo(data: JobOfferBlockData): JobOfferBlockData {
        // Keep the original order if requested
        if (preserveOriginalOrder) {
            // The same data instance is returned, so the carousel sees the offers exactly as the
            // LIST mode would.
            return data
        }

        // Separate jobs with and without location
        val jobsWithLocation = mutableListOf<MyScheduleEntry>()
        val jobsWithoutLocation = mutableListOf<MyScheduleEntry>()

        // Each offer goes into exactly one group, and the loop keeps the input order within each
        // group. An empty list gives two empty groups.
        for (job in data.jobOffers) {
            if (job.location != null) {
                jobsWithLocation.add(job)
            } else {
                jobsWithoutLocation.add(job)
            }
        }

        // Reorder: jobs with location first, then jobs without location
        val reorderedJobs = mutableListOf<MyScheduleEntry>()
        reorderedJobs.addAll(jobsWithLocation.toMutableList())
        reorderedJobs.addAll(jobsWithoutLocation.toMutableList())

        // copy keeps title, colors, logo flag, filter and tracking unchanged. Only the offer list
        // is replaced.
        return data.copy(
            jobOffers = reorderedJobs
        )
    }

}
