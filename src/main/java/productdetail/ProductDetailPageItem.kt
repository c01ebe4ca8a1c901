/*
 * Fixes the generic detail page to RealmProduct as its entity class and takes its banner place
 * name from EntityType.PRODUCT.
 */
package productdetail

import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject
import app.product.data.RealmProduct

/**
 * Detail page showing a single product.
 */
open class ProductDetailPageItem @Inject constructor() : DetailPageItem<RealmProduct>() {
    override val bannerPlaceKind = EntityType.PRODUCT.bannerPlaceName
    override val entityClass = RealmProduct::class.java
}
