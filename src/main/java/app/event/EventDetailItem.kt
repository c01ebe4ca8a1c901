/*
 * Registers CachedProfile as the entity class of a detail page item, using the EVENT entity type's
 * banner place name.
 */
package app.event

import app.event4.CachedProfile
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject

class EventDetailItem @Inject constructor() : DetailPageItem<CachedProfile>() {
    override val entityClass = CachedProfile::class.java
    override val bannerPlaceKind = EntityType.EVENT.bannerPlaceName
}
