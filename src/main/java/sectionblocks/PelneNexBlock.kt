package sectionblocks

import app.garrorel.BaseItem
import app.garrorel.GarroRelSection
import app.rental.Equipment
import app.rental.Rental
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

data class PelneNexBlock(
    private val displayMode: String? = null,
    private val limit: Int? = null,
    private val showShadow: Boolean = false,
    private val title: String? = null,
) : SectionBlock.GenericSectionBlock<PelneNexBlock.PelneNexData>() {

    /**
     * Each demo product entry pairs an Equipment with a Rental.
     */
    data class PelneNexData(
        val sectionTitle: String,
        val pelneNex: List<Pair<Equipment, Rental?>>,
        private val trackingParams: TrackingParams,
    ) : BlockData

    override suspend fun doCreateSections(data: PelneNexData): List<BaseItem> {
        // Always a single list section; with no limit set, it shows three products.
        return listOf(
            GarroRelSection(
                limit = limit ?: 3,
                data = data,
                showShadow = showShadow,
            )
        )
    }
}
