/*
 * Backs the demo-product detail page for BookingRecord entities, hidden by default, and builds its
 * fragment. Call setLaunchProcess before createRequest, because the flag is copied into extraArgs
 * only when the request is built.
 */
package pelnenex

import androidx.core.os.bundleOf
import booking.BookingRecord
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import detailpage.DetailPageFragment
import javax.inject.Inject

open class DemoProductDetailPage @Inject constructor() :
    DetailPageItem<BookingRecord>() {

    /**
     * Stays false until setLaunchProcess sets it and keeps its last value across later requests.
     */
    private var launchProcess: Boolean = false

    override val entityClass: Class<BookingRecord> = BookingRecord::class.java

    override val bannerPlaceKind: String = EntityType.DEMOPRODUCT.bannerPlaceName

    fun setLaunchProcess(value: Boolean) {
        launchProcess = value
    }

    override fun isHiddenByDefault(): Boolean {
        return true
    }

    override fun createRequest(): DetailPageFragment {
        // Replaces any earlier extraArgs with this one-entry bundle.
        extraArgs = bundleOf(
            "launchProcessForScannedDemoProduct" to launchProcess
        )
        return DemoProductDetailPageFragment.create()
    }

}
