/*
 * Builds a VideoPageItem, taking the video URL from an explicit value or else from the event date.
 */
package video

import app.event4.CachedAccount
import app.accessprovider.EventDateAccessItem
import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class VideoPageItemBuilder @Inject constructor(
    pageItemProvider: Provider<VideoPageItem>,
) : PageItemBuilder<VideoPageItemBuilder, VideoPageItem>(pageItemProvider) {

    private var videoUrl: String? = null
    private var eventDate: CachedAccount? = null

    override fun build(): VideoPageItem {
        // Example: no explicit URL and an event date with an on-demand URL uses that URL. Neither
        // present throws IllegalArgumentException.
        val videoUrl = videoUrl ?: eventDate?.videoOnDemandUrl ?: throw IllegalArgumentException("no videoUrl can be found")
        return super.build().apply {
            this.videoUrl = videoUrl
            // Left null when no event date was set.
            this.playbackSource = eventDate?.let { EventDateAccessItem(it) }
        }
    }

    fun setEventDate(eventDate: CachedAccount) = apply {
        this.eventDate = eventDate
    }
}
