/*
 * Describes the filter page: it builds the filter fragment from entity types and hall ids assigned
 * by MapSearchListPageBuilder, reports fixed tracking parameters, and names the host activity.
 * Both lateinit arrays must be set before createFragment runs, otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
package solrarix.filter

import androidx.fragment.app.Fragment
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class MapSearchListPage @Inject constructor(
) : PageItem() {
    /**
     * Defaults to HomeAsUpActivity_ and can be replaced through the activityClass setter.
     */
    private var hostActivityClass: Class<out BaseActivity>? = HomeAsUpActivity_::class.java
    /**
     * Built once per page from the names of the three HALL_PLAN_SEARCH_FILTER constants.
     */
    private val trackingInfo: TrackingParams =
        TrackingParams(
            AnalyticsTracker.PageKind.HALL_PLAN_SEARCH_FILTER.toString(),
            AnalyticsTracker.ScreenType.HALL_PLAN_SEARCH_FILTER.toString(),
            AnalyticsTracker.ContentType.HALL_PLAN_SEARCH_FILTER.toString(),
        )

    /**
     * Assigned by MapSearchListPageBuilder.build after its null checks pass.
     */
    lateinit var entityTypes: Array<MapSearchListPageItem.EntityType>
    lateinit var hallIds: Array<String>

    override fun createFragment(): Fragment =
        MapSearchListFilterFragment.newInstance(entityTypes, hallIds)

    override fun getTracking(): TrackingParams = trackingInfo

    override var activityClass: Class<out BaseActivity>?
        get() = hostActivityClass
        set(value) { hostActivityClass = value }
}
