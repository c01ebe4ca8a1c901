/*
 * Wraps a single banner id as a block that yields exactly one banner section per call, taking the
 * page item id from the data passed in. Equality, hashing and text form use only the banner id, so
 * the data never affects block identity.
 */
package sectionblocks

import app.sections2.BannerSection

/**
 * A block that renders a banner.
 *
 * @param bannerId The ID of the banner to be rendered.
 */
class BannerBlock(private val bannerId: String) : SectionBlock.GenericSectionBlock<BannerBlock.BannerBlockData>() {

    data class BannerBlockData(
        val pageItemId: String?
    ) : BlockData

    override fun hashCode(): Int {
        return bannerId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannerBlock) return false
        if (bannerId != other.bannerId) return false
        return true
    }

    override fun toString(): String {
        return "BannerBlock(bannerId=$bannerId)"
    }

    /**
     * The result is always a one-element list. A null pageItemId is handed to the section
     * unchanged.
     */
    override suspend fun doCreateSections(data: BannerBlockData): List<BannerSection> {
        return listOf(
            BannerSection(
                pageItemId = data.pageItemId, bannerId = bannerId
            )
        )
    }
}
