/*
 * Declares the data for an info block (an optional entity id, label/value rows, social media links
 * and required tracking params) and turns it into sections. The block always yields one
 * SocialMediaSection that receives the whole InfoSectionData, rows included.
 */
package sectionblocks

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.sections2.SocialMediaSection

class InfoSection : SectionBlock.GenericSectionBlock<InfoSection.InfoSectionData>() {
    data class InfoSectionData(
        val entityId: String? = null,
        val rows: List<Row>? = null,
        val socialMedia: SocialMediaUrls? = null,
        val trackingParams: TrackingParams,
    ) : BlockData

    data class Row(
        val label: String,
        val value: String,
        val clipboardTag: Pair<String, String>? = null,
        val onClick: (() -> Unit)? = null,
    ) {
        /**
         * Resolves the label from a string resource id through AppUtils.resString2 when the row is
         * built, then delegates to the primary constructor.
         */
        constructor(
            labelResId: Int,
            value: String,
            clipboardTag: Pair<String, String>? = null,
            onClick: (() -> Unit)? = null
        ) : this(AppUtils.resString2(labelResId), value, clipboardTag, onClick)
    }

    data class SocialMediaUrls(
        val facebook: String?,
        val twitter: String?,
        val instagram: String?,
        val xing: String?,
        val linkedIn: String?,
        val youtube: String?,
        val pinterest: String?,
        val tiktok: String?,
    ) {
        /**
         * True only when all eight links are null or blank; a single non-blank link, such as
         * tiktok, makes it false.
         */
        fun isEmpty() =
            facebook.isNullOrBlank()
                && twitter.isNullOrBlank()
                && instagram.isNullOrBlank()
                && xing.isNullOrBlank()
                && linkedIn.isNullOrBlank()
                && youtube.isNullOrBlank()
                && pinterest.isNullOrBlank()
                && tiktok.isNullOrBlank()
    }

    /**
     * Produces exactly one section, which receives the whole InfoSectionData.
     */
    override suspend fun doCreateSections(data: InfoSectionData) = listOf(
        SocialMediaSection(data = data),
    )
}
