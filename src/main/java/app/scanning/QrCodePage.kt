/*
 * A page item whose tracking parameters are built once from the QR code tabs page kind, the tabs
 * screen type and the QR code tabs content type. It creates a new content fragment on each
 * request.
 */
package app.scanning

import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.qrscan.ContentFragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class QrCodePage @Inject constructor() : PageItem() {

  private val trackingInfo: TrackingParams = TrackingParams(
    AnalyticsTracker.PageKind.QR_CODE_TABS.toString(),
    AnalyticsTracker.ScreenType.TABS.toString(),
    AnalyticsTracker.ContentType.QR_CODE_TABS.toString()
  )

  override fun getTracking(): TrackingParams {
    return trackingInfo
  }

  override fun createFragment(): Fragment {
    return ContentFragment.builder().build()
  }
}
