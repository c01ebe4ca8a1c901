/*
 * Defines a page that needs authentication, hosts the communication center fragment on the
 * selected tab, and shows a bubble count that sums two unviewed counters. Each instance registers
 * with the default EventBus when it is constructed and unregisters in onDestroy. While the page is
 * resumed, an invalid-device event opens the page built from pageManager.messages, at most once
 * until the next onResume. Keep-alive is enforced only while the user profile reports match
 * readiness.
 */
package app.communication

import android.util.Log
import androidx.fragment.app.Fragment
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.event3.InvalidAppDeviceEvent
import app.pages.PageItem
import app.pages.PageItemBubbler
import app.pages.PageManager2
import communication.CommunicationCenterFragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunicationCenterPage @Inject constructor(
    private val pageItemBubbler: PageItemBubbler,
    private val userProfileHelper: UserProfileRepository,
    private val pageManager: PageManager2
) : PageItem() {

    var selectedTab: CommunicationCenterTab? = null
    /**
     * Set by the event handler and cleared in onResume.
     */
    private var loggedInPromptShown = false

    init {
        needsAuthentication = true
        EventBus.getDefault().register(this)
    }

    private val trackingInfo = TrackingParams(
        AnalyticsTracker.PageKind.NETWORKING_TABS.toString(),
        AnalyticsTracker.ScreenType.TABS.toString(),
        AnalyticsTracker.ContentType.NETWORKING.toString())

    override val isKeepAlive: Boolean = true

    /**
     * Evaluated on every read, so it follows the profile's current state.
     */
    override val isKeepAliveEnforced: Boolean
        get() = userProfileHelper.isMatchReady()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun createFragment(): Fragment {
        // A null tab is passed through unchanged.
        return CommunicationCenterFragment.newInstance(selectedTab)
    }

    override fun getTracking(): TrackingParams {
        return trackingInfo
    }

    override fun onResume() {
        super.onResume()

        // allow prompt again after the page was resumed
        loggedInPromptShown = false
    }

    override fun calculateBubbleCount(): Int {
        // Counts of 3 and 2 give 5; when no counts are available the result is 0.
        return BackendHelper.getUnviewedCounts()?.let {
            it.first + it.second
        }?.toInt() ?: 0
    }

    /**
     * Only resumed pages react. The flag blocks repeated events from opening the page again until
     * onResume resets it.
     */
    @Subscribe
    fun onInvalidAppDeviceEvent(event: InvalidAppDeviceEvent) {
        // Only open the activation page if the communication center is shown
        if (isResumed && !loggedInPromptShown) {
            // Don't open the page multiple times
            loggedInPromptShown = true
            Log.d("FenroNix", "Login needed, opening account activation page")
            // Builds a fresh page on every trigger and opens it.
            pageManager.messages.build().openPage()
        }
    }

    companion object

}
