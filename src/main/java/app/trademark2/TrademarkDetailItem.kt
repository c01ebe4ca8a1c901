package app.trademark2

import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject
import trademark.Trademark

class TrademarkDetailItem @Inject constructor() : DetailPageItem<Trademark>() {

    /**
     * Both values are fixed per instance and computed once at construction, not on each getter
     * call.
     */
    private val entityClass = Trademark::class.java
    private val bannerPlaceKind = EntityType.TRADEMARK.bannerPlaceName

    override fun getBannerPlaceKind(): String {
        return bannerPlaceKind
    }

    override fun getEntityClass(): Class<Trademark> {
        return entityClass
    }
}
