/*
 * Shows one gallery image as a zoomable Android view inside Compose. The factory creates the
 * ZoomImageView, starts loading and wires up click and touch handling. Update loads again whenever
 * the item changes, and onReset clears the zoom when Compose reuses the view. All loads go through
 * loadImage, which uses the view's tag to skip a URL already loading or loaded, and turns zoom on
 * only after a successful load.
 */
package multimedia.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.extensions.loadImageAwait
import app.geofence.isSuccess
import app.res.R2
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import zoom.ZoomImageView

@Suppress("DEPRECATION")
@SuppressLint("ClickableViewAccessibility")
@Composable
internal fun GalleryImageContent(item: MultimediaItem, onScreenClicked: () -> Unit) {
    // Loads are launched in this composition-bound scope, so they are cancelled when
    // GalleryImageContent leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        AndroidView(
            factory = { context ->
                createGalleryView(coroutineScope, item, onScreenClicked, context)
            },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                launchLoadImage(coroutineScope, item, view)
            },
            onReset = { view ->
                resetZoom(view)
            },
            onRelease = { view ->
                onViewReleased(view)
            },
        )
    }
}

private fun launchLoadImage(coroutineScope: CoroutineScope, item: MultimediaItem, imageView: ZoomImageView) {
    coroutineScope.launch {
        loadImage(imageView, item)
    }
}

private fun createGalleryView(
    coroutineScope: CoroutineScope,
    item: MultimediaItem,
    onScreenClicked: () -> Unit,
    context: Context,
): ZoomImageView {
    val imageView = ZoomImageView(context)

    coroutineScope.launch {
        loadImage(imageView, item)
    }

    imageView.setOnClickListener { onScreenClicked() }
    // Returning false lets the ZoomImageView's own touch handling see the event, while returning
    // true consumes it. Because && binds tighter than ||, the condition reads as two or more
    // pointers, or an image that can scroll both left and right.
    imageView.setOnTouchListener { view, event ->
        if (event.pointerCount >= 2 || view.canScrollHorizontally(1) && imageView.canScrollHorizontally(-1)) {
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Disallow the parent to intercept touch events.
                    imageView.parent.requestDisallowInterceptTouchEvent(true)
                    false
                }
                MotionEvent.ACTION_UP -> {
                    // Allow the parent to intercept touch events.
                    imageView.parent.requestDisallowInterceptTouchEvent(false)
                    true
                }
                else -> true
            }
        } else true
    }
    return imageView
}

private fun resetZoom(imageView: ZoomImageView) {
    imageView.reset()
}


private fun onViewReleased(imageView: ZoomImageView) {
    // nothing to do
}


private suspend fun loadImage(
    zoomImageView: ZoomImageView,
    item: MultimediaItem,
) {
    // The tag is set before the suspending load, so a second call for the same URL returns here
    // instead of loading twice, for example when update runs right after factory.
    if (zoomImageView.tag == item.url) {
        return
    }

    zoomImageView.tag = item.url
    // Zoom stays off while the placeholder shows and after an error image, and is turned on only
    // when the load succeeds.
    zoomImageView.isZoomEnabled = false
    zoomImageView.setSuperZoomEnabled(true)

    val result = zoomImageView.loadImageAwait(item.url, placeholderImageResId = R2.ResourceIds.imagePlaceholder, errorImageResId = R2.ResourceIds.imageError)
    zoomImageView.isZoomEnabled = result.isSuccess()
    zoomImageView.setSuperZoomEnabled(result.isSuccess())
}
