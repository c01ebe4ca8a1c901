/*
 * Presents the conversation list as a page item whose fragment is built entirely by the injected
 * loader bridge. It carries fixed tracking params for the conversation-list screen.
 */
package chat2

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.bridge.LoaderBridge
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class ConversationListFragment @Inject constructor(
    private val conversationListFragmentBridge: LoaderBridge,
) : PageItem() {

    /**
     * Built once at construction; unlike ChatFragment it has no per-conversation item name.
     */
    private val tracker = TrackingParams(
        analyticsPageName = AnalyticsTracker.PageKind.CONVERSATION_LIST.toString(),
        analyticsPageType = AnalyticsTracker.ScreenType.LIST.toString(),
        analyticsPageContentType = AnalyticsTracker.ContentType.CONVERSATION.toString(),
    )

    /**
     * Passes an empty bundle, so the bridge receives no arguments from this page.
     */
    override fun createFragment(): Fragment = conversationListFragmentBridge.load(bundleOf())

    override fun getTracking(): TrackingParams = tracker
}
