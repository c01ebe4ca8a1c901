/*
 * Page item for one news story: it opens a NewsItemStoryFragment and keeps its own TrackingParams.
 */
package detail.page

import app.pages.PageItem
import app.ui.NewsItemStoryFragment
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class NewsItemPageItem @Inject internal constructor() : PageItem() {

    /**
     * Assigned only by NewsItemPageItemBuilder.build, which throws first when no id was given.
     */
    lateinit var newsItemId: String // checked in Builder
    override fun getTracking(): TrackingParams = tracking

    private val tracking: TrackingParams = TrackingParams()

    override fun createFragment() = NewsItemStoryFragment()

}
