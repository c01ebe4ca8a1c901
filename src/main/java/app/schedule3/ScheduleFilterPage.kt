/*
 * Page item for the schedule filter screen. It builds its fragment by delegating to the injected
 * ScheduleFilterBridge, opens in HomeAsUpActivity_ by default and reports fixed SCHEDULE_FILTER
 * tracking values. The page keeps no fragment of its own, so each fragment it hands out comes
 * straight from the bridge.
 */
package app.schedule3

import androidx.fragment.app.Fragment
import app.bridge.ScheduleFilterBridge
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class ScheduleFilterPage @Inject constructor(private val scheduleFilterFragmentBridge: ScheduleFilterBridge) : PageItem() {

    /**
     * Declared as var, so the default activity can be replaced after construction.
     */
    override var activityClass: Class<out BaseActivity>? = HomeAsUpActivity_::class.java
    /**
     * Built once per page from the three SCHEDULE_FILTER enum names, so every getTracking call
     * returns this same instance.
     */
    private val tracking = TrackingParams(
        AnalyticsTracker.PageKind.SCHEDULE_FILTER.toString(),
        AnalyticsTracker.ScreenType.SCHEDULE_FILTER.toString(),
        AnalyticsTracker.ContentType.SCHEDULE_FILTER.toString()
    )

    /**
     * Nothing is cached here, so each call asks the bridge again and returns whatever Fragment it
     * creates.
     */
    override fun createFragment(): Fragment {
        return scheduleFilterFragmentBridge.create()
    }

    override fun getTracking(): TrackingParams {
        return tracking
    }

}
