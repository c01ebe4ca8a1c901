/*
 * Page entry for the hall plan options screen that supplies a new fragment, fixed tracking values
 * and a host activity class. It is hidden by default.
 */
package app.solrarix.options

import androidx.fragment.app.Fragment
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

/**
 * Navigation component for [HallPlanOptionsFragment]
 */
class HallPlanOptionsPage
@Inject
constructor() : PageItem() {

    // Backs the activityClass property. It starts as HomeAsUpActivity_ and can be replaced through
    // the setter.
    private var homeActivityClass: Class<out BaseActivity>? =
        HomeAsUpActivity_::class.java
    // Built once per page, with the page kind, screen type and content type all set to
    // HALL_PLAN_OPTIONS.
    private val trackingInfo: TrackingParams = TrackingParams(
        AnalyticsTracker.PageKind.HALL_PLAN_OPTIONS.toString(),
        AnalyticsTracker.ScreenType.HALL_PLAN_OPTIONS.toString(),
        AnalyticsTracker.ContentType.HALL_PLAN_OPTIONS.toString()
    )

    // Each call returns a new fragment instance.
    override fun createFragment(): Fragment =
        HallPlanOptionsFragment()

    override fun getTracking(): TrackingParams =
        trackingInfo

    override var activityClass: Class<out BaseActivity>?
        get() = homeActivityClass
        set(value) { homeActivityClass = value }

    override fun isHiddenByDefault(): Boolean =
        true

}
