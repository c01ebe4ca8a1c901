/*
 * Supplies the contact-list page's analytics parameters and creates its fragment. The parameters
 * combine a fixed page kind, screen type and content type with the localized list title, and they
 * are built once, on the first getTracking call.
 */
package networking.contactlist

import ui.sheet.StringStateBase
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class ContactListTracking @Inject constructor() : StringStateBase() {
    companion object {
        private fun createTrackingInfo(listTracking: ContactListTracking): TrackingParams =
            TrackingParams(
                analyticsPageName = AnalyticsTracker.PageKind.NETWORKING_LIST.toString(),
                analyticsPageType = AnalyticsTracker.ScreenType.LIST.toString(),
                analyticsPageContentType = AnalyticsTracker.ContentType.NETWORKING.toString(),
                trackingItemName = listTracking.getListTitle(),
            )
    }

    /**
     * Lazy, so the title resource is resolved only when tracking is first requested, and every
     * later call returns that same instance.
     */
    private val trackingInfo: TrackingParams by lazy { createTrackingInfo(this) }

    override fun getTracking(): TrackingParams = trackingInfo

    override fun createFragment() = NetworkingContactListFragment.create()

    private fun getListTitle(): String = AppUtils.resString2(StringIds.contact_list_title)
}
