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

    private var items: List<MultimediaItem> = emptyList()
    private var position = 0
    override val tracking = TrackingParams(AnalyticsTracker.PageKind.MULTIMEDIA_GALLERY.toString(), AnalyticsTracker.ScreenType.MULTIMEDIA_GALLERY.toString(), AnalyticsTracker.ContentType.MULTIMEDIA_GALLERY.toString())
    /**
     * Opens in the fullscreen activity. It is never reassigned in this class.
     */
    private var activityClass: Class<out BaseActivity>? = FullscreenActivity_::class.java
    override fun getActivityClass(): Class<out BaseActivity>? {
        return activityClass
    }

    /**
     * Uses whatever setItems and setPosition stored before. Without them the fragment gets an
     * empty list and position 0.
     */
    override fun createFragment(): Fragment {
        return MultimediaGalleryFragment.factory.create(items, position)
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setItems(items: List<MultimediaItem>) {
        this.items = items
    }
}
