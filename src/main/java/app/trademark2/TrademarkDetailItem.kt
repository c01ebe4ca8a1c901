/*
 * Ties the generic detail page item to the Trademark entity class, and takes its banner place from
 * the trademark entity type.
 */
package app.trademark2

import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject
import trademark.Trademark

class TrademarkDetailItem @Inject constructor() : DetailPageItem<Trademark>() {

    override val entityClass = Trademark::class.java
    override val bannerPlaceKind: String? = EntityType.TRADEMARK.bannerPlaceName
}
