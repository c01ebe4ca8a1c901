package ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.pages.PagesPageItem
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import javax.inject.Inject
import stopevents.StopEventsComponent

/**
 * Tracking config and fragment are fixed, so every instance opens the same stop-events screen;
 * only the title, icon and filter values differ.
 */
class PageItem @Inject constructor(
) : PagesPageItem() {

    /**
     * A string resource id for the title.
     */
    @StringRes
    var titleResId: Int? = null
        /**
         * Only code in this module, such as PageItemFactory, may assign these.
         */
        internal set

    /**
     * A drawable resource id.
     */
    @DrawableRes
    var iconResId: Int? = null
        internal set

    /**
     * An optional array of filter keys.
     */
    var filterKeys = emptyArray<String>()
        internal set

    /**
     * A filter specification, internally represented as a map from string keys to a list.
     */
    var filters = mapOf<String, List<Any>>()
        internal set

    /**
     * All three tracking values are STOP_EVENTS.
     */
    override val trackingConfig: TrackingParams = TrackingParams(
            PageKind.STOP_EVENTS.toString(),
            ScreenType.STOP_EVENTS.toString(),
            ContentType.STOP_EVENTS.toString()
    )

    /**
     * A new component is built on each call.
     */
    override fun createFragment(): Fragment = StopEventsComponent.builder().build()

}
