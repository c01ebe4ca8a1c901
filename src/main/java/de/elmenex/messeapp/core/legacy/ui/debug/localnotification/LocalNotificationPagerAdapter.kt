/*
 * Supplies the pages of the local-notification debug pager. The page count and order come from the
 * PageType enum, and createFragment turns each position into its enum constant and builds that
 * page's fragment. Because FragmentStateAdapter creates and restores fragments on demand, each
 * call returns a new instance rather than a cached one.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification

import androidx.viewpager2.adapter.FragmentStateAdapter
import app.debug.pages.DebugTestModeFragment
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.ComposeViewFragment
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugFilterLogFragment
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceEventsFragment
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceListFragment
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugInboundFilterFragment
import de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugTemplateListFragment

class LocalNotificationPagerAdapter(fragment: LocalNotificationDebugMenuViewPagerFragment) :
    FragmentStateAdapter(fragment) {

    /**
     * Six constants, so valid positions run from 0 to 5.
     */
    override fun getItemCount() = PageType.values().size

    override fun createFragment(position: Int): ComposeViewFragment {
        // The when has no else branch, so adding a PageType constant will not compile until a
        // matching page is added here.
        return when(PageType.values()[position]) {
            PageType.INBOUND_FILTER -> DebugInboundFilterFragment.newInstance()
            PageType.GEOFENCE_EVENTS -> DebugGeofenceEventsFragment.newInstance()
            PageType.TEMPLATES -> DebugTemplateListFragment.newInstance()
            PageType.GEOFENCES -> DebugGeofenceListFragment.newInstance()
            PageType.FILTER_LOG -> DebugFilterLogFragment.newInstance()
            PageType.TEST_MODE -> DebugTestModeFragment.newInstance()
        }

    }

    /**
     * Declaration order sets each page's position and tab order, and title is the tab label.
     */
    enum class PageType(val title: String) {

        INBOUND_FILTER("Inbound filter"),
        GEOFENCE_EVENTS("Geofence events"),
        TEMPLATES("Templates"),
        GEOFENCES("Geofences"),
        FILTER_LOG("Filter log"),
        TEST_MODE("Test mode"),
    }
}
