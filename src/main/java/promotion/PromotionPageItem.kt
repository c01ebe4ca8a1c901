/*
 * Declares the promotion detail page item, telling the generic detail page which Realm model class
 * to load and which banner placement it uses.
 */
package promotion

import androidx.compose.runtime.internal.StabilityInferred

import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem

import javax.inject.Inject

import app.model.RealmEntityModel

@StabilityInferred(parameters = 0)
class PromotionPageItem @Inject constructor() : DetailPageItem<RealmEntityModel>() {
    override val entityClass = RealmEntityModel::class.java
    override val bannerPlaceKind = EntityType.PROMOTION.bannerPlaceName
}
