/*
 * Page item that shows a TopicDetailFragment and keeps the topic config id in its arguments. The
 * id is written there by setTopicConfigId, and tracking reads it back each time it is requested.
 */
package app.product.inject

import androidx.fragment.app.Fragment
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import app.pages.PageItem
import app.ui.TopicDetailFragment

/**
 * Tracking contentId is read from arguments under TOPIC_CONFIG_ID_KEY when tracking is
 * requested.
 */
class TopicConfigDetailsPage @Inject constructor() : PageItem() {
    /**
     * A getter, not a stored value, so an id stored after construction is still included on every
     * call.
     */
    private val trackingData: TrackingParams get() = TrackingParams(
        AnalyticsTracker.PageKind.TOPIC_CONFIG_DETAILS.toString(), AnalyticsTracker.ScreenType.DETAILS.toString(),
        AnalyticsTracker.ContentType.TOPIC_CONFIG.toString(), trackingItemId = arguments.getString(TOPIC_CONFIG_ID_KEY)
    )

    override fun createFragment(): Fragment {
        return TopicDetailFragment()
    }

    override fun getTracking(): TrackingParams {
        return trackingData
    }

    /**
     * The builder calls this from its build override, after it has obtained the page.
     */
    fun setTopicConfigId(topicConfigId: String) {
        arguments.putString(TOPIC_CONFIG_ID_KEY, topicConfigId)
    }

    companion object {
        val TOPIC_CONFIG_ID_KEY = "topicConfigId"
    }
}
