/*
 * Detail-page item for job offers that binds the generic detail page to MyScheduleEntry entities
 * and reports the job-offer banner placement.
 */
package app.galsanex

import app.joboffer.MyScheduleEntry
import app.res.AppSettings
import app.share.ShareManager
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import javax.inject.Inject

class JobOfferPageItem @Inject constructor(
    private val shareManager: ShareManager,
    private val settings: AppSettings,
) : DetailPageItem<MyScheduleEntry>() {

    /**
     * Read once from EntityType.JOBOFFER when the item is constructed, then returned unchanged by
     * bannerPlaceKind.
     */
    private val bannerPlaceName: String = EntityType.JOBOFFER.bannerPlaceName
    override val entityClass: Class<MyScheduleEntry> get() = MyScheduleEntry::class.java
    override val bannerPlaceKind: String? get() = bannerPlaceName
}
