/*
 * Shows a Compose gallery of MultimediaItem entries, passed in through fragment arguments and
 * starting at a given index. newInstance packs the list and index into the arguments bundle, and
 * onViewCreated reads them back into MultimediaGalleryContent. Two state flows feed the content:
 * the system bar insets, filled by a window-insets listener, and a flag that the content's
 * callback toggles. applyFullscreen and onConfigurationChanged keep the host FullscreenActivity's
 * system bars in step with that flag, except in landscape, where the bars stay hidden.
 */
package multimedia.gallery

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.graphics.Insets
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.dialog.AppTheme
import app.extensions.getParcelableArrayListCompat
import app.extensions.isLandscape
import app.ui.binding.ComposeViewBinding
import de.elmenex.messeapp.core.legacy.activities.FullscreenActivity
import de.elmenex.messeapp.core.legacy.feature.media.multimedia.domain.MultimediaItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Argument keys shared by newInstance and the two read functions.
 */
private const val MEDIA_ITEMS_ARG = "media_items_arg"
private const val INIT_INDEX_ARG = "init_index_arg"

class MultimediaGalleryFragment : HiltFragment() {

    private var _binding: ComposeViewBinding? = null
    /**
     * Starts true, so the overlay and the portrait system bars are shown at first; it lives on the
     * fragment, so it outlasts onDestroyView.
     */
    private val fullscreenState = MutableStateFlow(true)

    /**
     * Throws NullPointerException if used outside the onCreateView to onDestroyView window.
     */
    private val binding
        get() = _binding!!

    /**
     * Falls back to 0 when there are no arguments or the key is absent.
     */
    private fun readInitialIndex(): Int = arguments?.getInt(INIT_INDEX_ARG, 0) ?: 0

    /**
     * Yields an empty list when the arguments or the stored list are missing.
     */
    private fun readMultimediaItems(): List<MultimediaItem> {
        return (arguments ?: return emptyList()).getParcelableArrayListCompat(
            MEDIA_ITEMS_ARG,
            MultimediaItem::class.java,
        ) ?: emptyList()
    }

    private fun applySystemBarInsets(
        insetsState: MutableStateFlow<Insets>,
        v: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        insetsState.value = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Returned unconsumed so child views still receive the insets.
        return insets
    }

    /**
     * In portrait, true shows the bars and false hides them; in landscape the bars are left alone,
     * but the state still changes, so the overlay still toggles.
     */
    private fun applyFullscreen(fragment: MultimediaGalleryFragment, fullscreen: Boolean) {
        (fragment.hostActivity as? FullscreenActivity)?.let { activity ->
            if (!activity.isLandscape) {
                if (fullscreen) activity.showSystemBars() else activity.hideSystemBars()
            }
        }
        fragment.fullscreenState.value = fullscreen
    }

    /**
     * Video items are tracked as VIDEO content, and every other type as IMAGE.
     */
    private fun trackItemClick(item: MultimediaItem) {
        AnalyticsTracker.getInstance().trackScreenView(
            TrackingParams(
                AnalyticsTracker.PageKind.MULTIMEDIA_GALLERY.toString(),
                AnalyticsTracker.ScreenType.MULTIMEDIA_GALLERY.toString(),
                if (item.type == MultimediaItem.MediaType.VIDEO) {
                    AnalyticsTracker.ContentType.VIDEO.toString()
                } else {
                    AnalyticsTracker.ContentType.IMAGE.toString()
                },
                null,
                item.id,
                item.title,
            )
        )
    }

    /**
     * On rotation to landscape, visible bars are hidden; back in portrait, the bars return only if
     * the flag is true, so a state the user hid stays hidden.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = hostActivity as? FullscreenActivity ?: return

        if (activity.isLandscape) {
            if (activity.systemBarsShown) activity.hideSystemBars()
        } else {
            if (fullscreenState.value) activity.showSystemBars()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val activity = hostActivity as? FullscreenActivity
        if (activity != null) {
            // Turning off auto-hide and touch toggling leaves bar visibility to the gallery's own
            // callback, and user orientation allows rotation, which onConfigurationChanged
            // handles.
            activity.autoHideEnabled = false
            activity.toggleSystemWindowsOnTouch = false
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }

        _binding = ComposeViewBinding.inflate(inflater, container, false)

        hostActivity.window.run {
            navigationBarColor = Color.Black.toArgb()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The divider color and cutout mode need API 28, hence the version check.
                navigationBarDividerColor = Color.Black.toArgb()
                // Let the content extend into the display cutout area
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view reference, since the fragment can outlive its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created fresh for each view and zero until the first insets dispatch arrives.
        val insetsState = MutableStateFlow(Insets.of(0, 0, 0, 0))

        // Forward the system bar insets to the Compose content
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->

            applySystemBarInsets(
                insetsState,
                v,
                insets,
            )
        }

        binding.composeView.setContent {
            // collectAsState recomposes the content whenever insets or the flag change.
            val insets by insetsState.asStateFlow().collectAsState()
            val fullscreen by fullscreenState.asStateFlow().collectAsState()

            AppTheme {
                MultimediaGalleryContent(
                    mediaItems = readMultimediaItems(),
                    initialIndex = readInitialIndex(),
                    showOverlay = fullscreen,
                    systemBarInsets = insets,
                    onRequestFullScreen = remember(this@MultimediaGalleryFragment) {
                        { value: Boolean -> applyFullscreen(this@MultimediaGalleryFragment, value) }
                    },
                    trackItemView = remember { ::trackItemClick },
                )
            }
        }
    }

    companion object Factory {
        fun newInstance(
            multimediaItems: List<MultimediaItem>,
            initialIndex: Int,
        ): MultimediaGalleryFragment {
            // Arguments are used because the fragment framework restores them when it recreates
            // the fragment.
            return MultimediaGalleryFragment().apply {
                arguments = bundleOf(
                    MEDIA_ITEMS_ARG to multimediaItems,
                    INIT_INDEX_ARG to initialIndex,
                )
            }
        }
    }
}
