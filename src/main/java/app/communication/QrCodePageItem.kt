/*
 * Shows a QR code screen. createFragment builds a new AnnotatedFragment with no arguments on every
 * call, and getTracking returns fixed QR code parameters.
 */
package app.communication

import androidx.fragment.app.Fragment
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import matchrequest.AnnotatedFragment

/**
 * Page item displaying a QR code.
 */
class QrCodePageItem @Inject constructor() : PageItem() {
    /**
     * Built once per item and returned unchanged by getTracking.
     */
    private val trackingEvent = TrackingParams(
        PageKind.QR_CODE.toString(),
        ScreenType.QR_CODE.toString(),
        ContentType.QR_CODE.toString()
    )

    override fun createFragment(): Fragment {
        // A new fragment instance on each call, with no tab or state passed in.
        return AnnotatedFragment.builder().build()
    }

    override fun getTracking(): TrackingParams {
        return trackingEvent
    }
}
