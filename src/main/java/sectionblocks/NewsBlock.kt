/*
 * Declares what a news block carries: a section title, the news items to show and the tracking
 * parameters for them.
 */
package sectionblocks

import app.garrorel.BaseItem
import app.news.NewsItem
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class NewsBlock : SectionBlock.GenericSectionBlock<NewsBlock.NewsBlockData>() {

    data class NewsBlockData(
        val sectionTitle: String,
        val newsItems: List<NewsItem>,
        val trackingParams: TrackingParams,
    ) : BlockData

    override suspend fun doCreateSections(data: NewsBlockData): List<BaseItem> = throw AbstractMethodError()
}
