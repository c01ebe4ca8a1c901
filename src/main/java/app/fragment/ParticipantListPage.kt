/*
 * Page item that creates ParticipantListFragment and supplies its analytics tracking. The tracking
 * marks the screen as the networking list page, with list screen type, networking content type and
 * the localized tracking title as the item name. The fragment's view model reads it through
 * getTracking, either directly or via a child page's parentPage.
 */
package app.fragment

import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import ui.sheet.StringStateBase

class ParticipantListPage @Inject constructor() : StringStateBase() {

    override fun getTracking(): TrackingParams {
        return trackingInfo
    }

    override fun createFragment(): ParticipantListFragment {
        return ParticipantListFragment.create()
    }

    private fun getScreenTitle() = AppUtils.resString(StringIds.networkingTrackingTitle)

    /**
     * Lazy, so the resource string is resolved on the first getTracking call rather than at
     * injection, and every later call returns the same instance.
     */
    private val trackingInfo: TrackingParams by lazy {
        TrackingParams(
            analyticsPageName = PageKind.NETWORKING_LIST.toString(),
            analyticsPageType = ScreenType.LIST.toString(),
            analyticsPageContentType = ContentType.NETWORKING.toString(),
            trackingItemName = getScreenTitle(),
        )
    }

    companion object

}
