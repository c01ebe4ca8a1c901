/*
 * Wraps the chat screen as a page item that requires authentication and opens in HomeAsUpActivity_
 * by default. createFragment copies conversationId and opponentId into the shared arguments
 * bundle, then asks the injected factory for the real fragment. The tracking params are built
 * lazily from that same bundle, so they only see the conversation id if createFragment has already
 * run.
 */
package chat2

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import app.bridge.FragmentFactory
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ChatFragment @Inject constructor(
    private val chatFragmentBridge: FragmentFactory,
) : PageItem() {

    private var activityClass5: Class<out BaseActivity>? = HomeAsUpActivity_::class.java

    init {
        needsAuthentication = true
    }

    var opponentId: String? = null
    var conversationId: String? = null
    /**
     * Built on the first getTracking call and kept afterwards, so the trackingItemName read from
     * arguments is fixed at that moment; later changes to conversationId are not reflected.
     */
    private val tracker = lazy { createTracker() }

    private fun createTracker() = TrackingParams(
        analyticsPageName = AnalyticsTracker.PageKind.CHAT.toString(),
        analyticsPageType = AnalyticsTracker.ScreenType.CHAT.toString(),
        analyticsPageContentType = AnalyticsTracker.ContentType.CHAT.toString(),
        trackingItemName = arguments.getString("conversationId"),
    )

    override fun createFragment(): Fragment {
        // Both ids are written even when null, so a stale id from an earlier call is overwritten
        // before the bridge reads the bundle.
        arguments.putString("conversationId", conversationId)
        arguments.putString("opponentId", opponentId)
        return chatFragmentBridge.create()
    }

    override fun getTracking(): TrackingParams = tracker.value

    /**
     * Copied from activityClass5 once, when the object is constructed (it is declared earlier, so
     * it is already set); later assignments to activityClass5 do not reach this property.
     */
    override var activityClass: Class<out BaseActivity>? = activityClass5
}
