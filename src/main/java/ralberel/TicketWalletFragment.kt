/*
 * Registers the ticket wallet as a page that requires authentication, is hidden by default and
 * opens a ContentFragment built with default settings. It reports tracking values taken from the
 * TICKET_WALLET constants.
 */
package ralberel

import androidx.fragment.app.Fragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.hilt.fragments.ContentFragment
import javax.inject.Inject
import app.pages.PageItem

class TicketWalletFragment @Inject constructor() : PageItem() {

    init {
        // This is set in init, so the flag holds before any caller reads it.
        needsAuthentication = true
    }

    override fun isHiddenByDefault(): Boolean = true

    /**
     * Built once for each page instance from the enum names.
     */
    private val trackingInfo = TrackingParams(
        PageKind.TICKET_WALLET.toString(),
        ScreenType.TICKET_WALLET.toString(),
        ContentType.TICKET_WALLET.toString()
    )

    /**
     * Returns a new fragment on each call.
     */
    override fun createFragment(): Fragment = ContentFragment.builder().build()

    override fun getTracking() = trackingInfo
}
