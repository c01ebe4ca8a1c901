package eventdate

import app.event4.CachedAccount
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject

/**
 * Detail page of one event date: it loads CachedAccount entities, which EventDateDetailPage shows,
 * and takes the event date's banner place.
 */
class EventDateDetailPageItem @Inject constructor() : DetailPageItem<CachedAccount>() {
    override val entityClass = CachedAccount::class.java
    override val bannerPlaceKind = EntityType.EVENTDATE.bannerPlaceName
}
