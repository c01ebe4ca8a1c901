/*
 * Builds the networking match lists screen and keeps it in step with app events. createFragment
 * picks the starting tab: first the tab set by the builder, then the one saved in preferences. The
 * init block registers with the default EventBus and onDestroy unregisters, so the @Subscribe
 * handlers can fire at any point in between. While resumed, handlers open a page when an
 * invalid-device event arrives, lower the bubble count and mark people viewed, and post one
 * LoadingArgs for each page tag.
 */
package app.communication

import android.util.Log
import androidx.fragment.app.Fragment
import app.backend.BackendHelper
import app.backend.MatchRepository.MatchConnectionType
import app.backend.UserProfileRepository
import app.res.AppHolder
import app.event3.FlagHolder
import app.event3.MatchPersonViewedEvent
import app.event3.InvalidAppDeviceEvent
import app.pages.PageItem
import app.pages.PageItemBubbler
import app.ui.FragmentNavigator
import app.value2.LoadingArgs
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import matchrequest.MainFragment
import matchrequest.MatchListsFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Page item displaying the networking match lists.
 */
class MatchListsPageItem @Inject constructor(
    private val fragmentManager: FragmentNavigator,
    private val pageItemBubbler: PageItemBubbler,
    private val userProfileHelper: UserProfileRepository
) :
    PageItem() {
    /**
     * Never reassigned, so isKeepAlive always returns true.
     */
    private val standalone = true
    /**
     * Built once, so every getTracking call returns this same instance.
     */
    private val trackingEvent = TrackingParams(
        PageKind.NETWORKING_TABS.toString(),
        ScreenType.TABS.toString(),
        ContentType.NETWORKING.toString()
    )
    /**
     * Set through the builder. Null makes createFragment fall back to the saved preference.
     */
    private var selectedTab: MatchListsTab? = null
    /**
     * Starts false, so the first invalid-device event after construction can open the page.
     */
    private var loginPromptShown = false

    init {
        needsAuthentication = true
        // EventBus keeps a strong reference to this item until onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override val isKeepAlive: Boolean
        get() = standalone

    /**
     * Read from the repository on every access, so the value can change over the item's lifetime.
     */
    override val isKeepAliveEnforced: Boolean
        get() = userProfileHelper.isMatchReady()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Looked up on every access, not cached. A null fragment manager, a missing tag or a fragment
     * of another type all reach error(), which throws IllegalStateException.
     */
    private val matchListsFragment: MatchListsFragment
        get() {
            val manager = fragmentManager.fragmentManager
            val fragment = manager?.findFragmentByTag(fragmentTag)
            return when (fragment) {
                is MatchListsFragment -> fragment
                else -> error("Fragment for LegacyMatchListsPageItem is no instance of LegacyMatchListsFragment")
            }
        }

    /**
     * Matching is case-sensitive: "CHAT" gives CHAT, while "chat" or a missing key gives null.
     */
    private fun loadLastSelectedTab(): MatchListsTab? {
        val name = AppUtils.getPreferences().getString(
            "lastSelectedNetworkingTab",
            null
        )
        // Only return things that are meaningful saved values.
        return when (name) {
            "RELEVANT" -> MatchListsTab.RELEVANT
            "REQUESTED" -> MatchListsTab.REQUESTED
            "CONNECTED" -> MatchListsTab.CONNECTED
            "CHAT" -> MatchListsTab.CHAT
            else -> null
        }
    }

    override fun onResume() {
        super.onResume()

        // Reset prompt for next time we are resumed.
        loginPromptShown = false
    }

    override fun createFragment(): Fragment {
        // If both the set tab and the saved tab are null, setInitialTab receives null.
        val tab = selectedTab
            ?: loadLastSelectedTab()
        return MainFragment.builder().setInitialTab(tab).build()
    }

    override fun getTracking(): TrackingParams {
        return trackingEvent
    }

    /**
     * Only stores the tab, so it affects the next createFragment and not a fragment that already
     * exists.
     */
    fun setSelectedTab(g: MatchListsTab?) {
        selectedTab = g
    }

    override fun calculateBubbleCount(): Int {
        // A null result from the backend gives 0. For example, counts of 3 and 2 give 5.
        val range = BackendHelper.getUnviewedCounts() ?: return 0
        return (range.first + range.second).toInt()
    }

    @Subscribe
    fun onInvalidAppDeviceEvent(event: InvalidAppDeviceEvent) {
        // The flag stops repeated events from opening the activation page more than once per
        // resume. onResume clears it.
        if (isResumed && !loginPromptShown) {
            loginPromptShown = true

            Log.d("MatchListsPageItem", "Login needed, opening account activation page")
            AppHolder.service.pageManager.messages.build().displayPage()
        }
    }

    @Subscribe
    fun onMatchPersonViewedEvent(event: MatchPersonViewedEvent) {
        // Runs for every event, before the status is checked, so even unmatched statuses lower the
        // bubble by one.
        pageItemBubbler.bubblePageItem(this, bubbleCount - 1)
        // Only CONNECTED and OPENREQUEST map to a list. Any other status updates no list.
        val connectionType = when (event.connectionStatus) {
            MatchConnectionStatus.CONNECTED -> MatchConnectionType.CONNECTED
            MatchConnectionStatus.OPENREQUEST -> MatchConnectionType.REQUESTED
            else -> null
        }
        if (connectionType != null) {
            // This can return null when no list exists for that type, and the check below handles
            // that.
            val connectionList = matchListsFragment.findConnectionList(connectionType)

            if (connectionList != null) {
                // Mark the person ID as viewed.
                connectionList.markPersonViewed(event.personId)
            }
        }
    }

    /**
     * Does nothing unless the flag is enabled and the item is resumed.
     */
    @Subscribe
    fun onMatchUpdatePersonsResult(event: FlagHolder) {
        // Runs only while resumed and enabled, and posts one LoadingArgs per page of the lists.
        if (event.enabled && isResumed) {
            // Request an update for each page of the lists.
            val personIds = matchListsFragment.getPageItemTags()
            val iterator: Iterator<*> = personIds.iterator()

            while (iterator.hasNext()) {
                // The cast throws ClassCastException for any tag that is not a String.
                val personId = iterator.next() as String
                // An empty tag collection posts nothing.
                EventBus.getDefault().post(LoadingArgs(personId))
            }
        }
    }
}
