/*
 * Page item for a POI bottom sheet with fixed tracking values; it holds POI data in poi and
 * creates a PoiSectionsFragment with no arguments.
 */
package app.pageitems2

import app.pages.PageItem
import app.ui.PoiSectionsFragment
import de.elmenex.messeapp.core.legacy.business.domain.model.PoiDomainDto
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class PoiBottomSheetItem @Inject constructor() : PageItem() {

    private val tracking = TrackingParams(
            AnalyticsTracker.PageKind.POI_BOTTOM_SHEET.toString(),
            AnalyticsTracker.ScreenType.BOTTOM_SHEET.toString(),
            AnalyticsTracker.ContentType.POI_BOTTOM_SHEET.toString()
    )
    /**
     * Assigned by PoiBottomSheetItemBuilder.build; reading it before that assignment throws.
     */
    lateinit var poi: PoiDomainDto

    override fun createFragment(): PoiSectionsFragment {
        return PoiSectionsFragment()
    }

    override fun getTracking(): TrackingParams {
        return tracking
    }
}
