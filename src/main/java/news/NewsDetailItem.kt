/*
 * Binds the detail page to NewsItem entities and to the news banner placement, taking its kind
 * name from the NEWS entity type.
 */
package news

import app.news.NewsItem
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject

class NewsDetailItem @Inject constructor() : DetailPageItem<NewsItem>() {
    override val entityClass: Class<NewsItem> = NewsItem::class.java
    override val bannerPlaceKind: String = EntityType.NEWS.bannerPlaceName
}
