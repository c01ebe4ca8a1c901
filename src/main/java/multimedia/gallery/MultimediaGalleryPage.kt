/*
 * Describes the gallery screen as a page that opens in FullscreenActivity_ and reports fixed
 * multimedia-gallery tracking values. The items and start position are stored through the setters
 * and handed to MultimediaGalleryFragment when createFragment runs, so they must be set before
 * that call.
 */
package multimedia.gallery

import androidx.fragment.app.Fragment
import app.pages.PageItem
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.activities.FullscreenActivity_
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject

class MultimediaGalleryPage @Inject constructor() : PageItem() {

    companion object

    /**
     * The JvmName renames the generated setter so that it does not clash on the JVM with the
     * setItems function below.
     */
    @set:JvmName("assignItems") private var items: List<MultimediaItem> = emptyList()
    private var position = 0
    override fun getTracking(): TrackingParams = tracking

    private val tracking = TrackingParams(AnalyticsTracker.PageKind.MULTIMEDIA_GALLERY.toString(), AnalyticsTracker.ScreenType.MULTIMEDIA_GALLERY.toString(), AnalyticsTracker.ContentType.MULTIMEDIA_GALLERY.toString())
    override var activityClass: Class<out BaseActivity>? = FullscreenActivity_::class.java

    override fun createFragment(): Fragment {
        return MultimediaGalleryFragment.newInstance(items, position)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setItems(items: List<MultimediaItem>) {
        this.items = items
    }
}
