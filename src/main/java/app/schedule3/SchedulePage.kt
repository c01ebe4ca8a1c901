/*
 * Page item for the schedule screen. It gets its fragment from the injected ScheduleBridge, opens
 * in HomeAsUpActivity_ by default and returns fixed SCHEDULE tracking values. No fragment is
 * stored, so creation is left wholly to the bridge.
 */
package app.schedule3

import androidx.fragment.app.Fragment
import app.bridge.ScheduleBridge
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class SchedulePage @Inject constructor(private val scheduleFragmentBridge: ScheduleBridge) : PageItem() {

    /**
     * Declared as var, so a caller can switch the hosting activity.
     */
    override var activityClass: Class<out BaseActivity>? = HomeAsUpActivity_::class.java
    /**
     * Built once from the three SCHEDULE enum names and returned unchanged by every getTracking
     * call.
     */
    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.SCHEDULE.toString(),
        AnalyticsTracker.ScreenType.SCHEDULE.toString(),
        AnalyticsTracker.ContentType.SCHEDULE.toString()
    )

    override fun getTracking(): TrackingParams {
        return tracking
    }


    /**
     * Each call delegates to the bridge, and the result is not stored.
     */
    override fun createFragment(): Fragment {
        return scheduleFragmentBridge.create()
    }
}
