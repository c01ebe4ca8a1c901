/*
 * Holds the settings for a detail page's sticky header as a parcelable value. It carries fallback
 * logo and background resource IDs, optional image URLs and texts, and how the logo is cropped and
 * shaped and how large the background is.
 */
package de.elmenex.messeapp.core.legacy.pageitem.detailpage

import android.os.Parcelable
import android.widget.ImageView
import kotlinx.parcelize.Parcelize

@Parcelize
data class DetailPageStickyHeaderConfig(
    val defaultLogoResId: Int,
    val defaultBackgroundResId: Int,
    val logoUrl: String? = null,
    val backgroundUrl: String? = null,
    val supertitle: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val logoMode: LogoMode = LogoMode.DEFAULT,
    val logoScaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
    val backgroundSize: BackgroundSize = BackgroundSize.MEDIUM
) : Parcelable {
    enum class BackgroundSize {
        SMALL, MEDIUM, LARGE
    }

    enum class LogoMode {
        DEFAULT,
        ROUND,
        NONE,
    }
}
