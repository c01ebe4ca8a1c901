/*
 * Shows a titled section of multimedia items through Compose and turns taps into tracking and
 * navigation. bindContent binds the base header, hides the extra title view and hands
 * data.multimediaItems to showMultimediaSection with two callbacks. A tap on a single item goes to
 * openItem, which logs a select-content event and then opens the list at that index. The other
 * callback opens the same list with no index and no tracking.
 */
package app.gallery

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.garrorel.TitledSection
import app.dialog.AppTheme
import app.exhibitor2.ExhibitorRealm
import app.res.AppHolder
import app.res.R
import sectionblocks.MultimediaBlock
import app.extensions.setGone
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class MultimediaSection(
    id: String? = null,
    val data: MultimediaBlock.MultimediaBlockData,
) : TitledSection<MultimediaSection.MultimediaSectionViewHolder> (id) {

    private val viewType = R.layout.section_multimedia
    /**
     * Nullable exhibitor list, passed unchanged into every per-item tracking object.
     */
    private val attachments: List<ExhibitorRealm>? = data.trackingParams.trackingExhibitors
    override val title: String = data.sectionTitle

    override val layoutRes: Int = viewType

    override fun hasContent(): Boolean {
        return data.multimediaItems.isNotEmpty()
    }

    override fun createViewHolder(view: View): MultimediaSectionViewHolder {
        return MultimediaSectionViewHolder(view)
    }

    override fun bindContent(holder: MultimediaSectionViewHolder) {
        super.bindHeader(holder)


        holder.titleView3.setGone()
        holder.composeView.apply {
            // Keeps the composition alive when the view is detached and reattached, and disposes
            // it only when the view tree's lifecycle owner is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {

                AppTheme {

                    showMultimediaSection(
                        data.multimediaItems,
                        ::openItem
                    ) {
                        openGallery()
                    }

                }
            }

        }
    }



    /**
     * index must lie within data.multimediaItems, or the lookup throws before anything is tracked
     * or opened.
     */
    private fun openItem(index: Int) {
        val mediaItem = data.multimediaItems[index]
        // Because the when is used as an expression, it must cover every MediaType; IMAGE and
        // VIDEO map to the tracker's matching content type names.
        val contentType = when (mediaItem.type) {
            MultimediaItem.MediaType.IMAGE -> AnalyticsTracker.ContentType.IMAGE.toString()
            MultimediaItem.MediaType.VIDEO -> AnalyticsTracker.ContentType.VIDEO.toString()
        }

        val sectionTrackingParams = TrackingParams(
            AnalyticsTracker.PageKind.MULTIMEDIA_GALLERY.toString(),
            analyticsPageContentType = contentType,
            trackingItemName = mediaItem.title,
            trackingItemId = mediaItem.id,
            trackingExhibitors = attachments,
            analyticsPageType = null

        )
        AnalyticsTracker.getInstance().let {
            // The event key is built from the section's own tracking params plus the
            // sectionGallery suffix, while sectionTrackingParams describes the tapped item.
            it.trackSelectContent(
                AnalyticsTracker.buildEventKey(data.trackingParams, "sectionGallery"),
                sectionTrackingParams
            )

        }

        AppHolder.service.pageManager.device.withItems(data.multimediaItems).withIndex(index)
            .build()
            .open()
    }

    private fun openGallery() {
        AppHolder.service.pageManager.device.withItems(data.multimediaItems).build()
            .open()
    }

    /**
     * The layout must contain composeView and titleView3; a missing id makes the non-null property
     * assignment throw when the holder is created.
     */
    class MultimediaSectionViewHolder(view: View) : TitledSection.TitledViewHolder(view) {
        val composeView: ComposeView = view.findViewById(R.id.composeView)
        val titleView3: TextView = view.findViewById(R.id.titleView3)
    }

    companion object
}
