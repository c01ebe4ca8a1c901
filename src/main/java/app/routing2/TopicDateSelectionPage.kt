/*
 * A page item for picking a topic date. It holds the exhibitor ids, a highlight flag and an
 * optional callback that its builder assigns. createFragment builds the GeneratedDatePicker
 * without passing these fields to it. showOnScreen decides how the page appears: the base
 * behaviour for HomeAsUpActivity_, otherwise a fragment shown through ViewHelper. invokeCallback
 * runs the callback when one is set.
 */
package app.routing2

import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.res.AppHolder
import app.resources.R
import app.routing3.GeneratedDatePicker
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class TopicDateSelectionPage @Inject constructor() : PageItem() {

    /**
     * Reading this before it is assigned throws; the builder assigns it in build.
     */
    lateinit var targetExhibitorIds: Collection<String>
    var highlightUpcomingDates = false
    var callback: Runnable? = null

    /**
     * Never assigned, so the page names no activity of its own.
     */
    override var activityClass: Class<out BaseActivity>? = null

    private val trackingEvent = TrackingParams(
        PageKind.SCHEDULE_TOPIC_DATE_SELECTION.toString(),
        ScreenType.SCHEDULE_TOPIC_DATE_SELECTION.toString(),
        ContentType.SCHEDULE_TOPIC_DATE_SELECTION.toString())

    override fun getTracking() = trackingEvent

    override fun createFragment(): Fragment = GeneratedDatePicker.builder().build()

    /**
     * Every path other than HomeAsUpActivity_ first marks the arguments as a fullscreen dialog.
     * The FullscreenDialog style is applied only when a current activity exists and it does not
     * use a drawer.
     */
    override fun showOnScreen(activityClass: Class<out BaseActivity>?) {
        if (activityClass == HomeAsUpActivity_::class.java) {
            super.showOnScreen(activityClass)
            return
        }
        arguments.putBoolean("isFullscreenDialog", true)
        val currentActivity = AppHolder.service.navigation.currentActivity
        if (currentActivity != null && !currentActivity.usesDrawer()) {
            // Without a drawer the page is shown as a fullscreen dialog
            ViewHelper.showFragment(buildFragment(), null, R.style.FullscreenDialog)
            return
        }
        // Reached when there is no current activity or the activity uses a drawer. The call passes
        // no style.
        ViewHelper.showFragment(buildFragment(), null)
    }

    /**
     * Does nothing when no callback has been set.
     */
    fun invokeCallback() {
        callback?.run()
    }
}
