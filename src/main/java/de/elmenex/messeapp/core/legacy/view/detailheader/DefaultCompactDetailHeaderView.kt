/*
 * Renders a compact sticky header card for a detail page from a DetailPageStickyHeaderConfig and
 * links it to a CompactDetailHeaderBehavior for scrolling. Construction inflates the layout and
 * looks up its child views. applyConfig then rounds or hides the card, binds the logo and texts,
 * and attaches the behavior if none is set. The view must therefore be a direct child of a
 * CoordinatorLayout before applyConfig runs.
 */
package de.elmenex.messeapp.core.legacy.view.detailheader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.legacy.pageitem.detailpage.DetailPageStickyHeaderConfig
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary

/**
 * A compact sticky header for detail pages.
 */
class DefaultCompactDetailHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Init blocks and property initializers run in declaration order. This inflate must come
     * before the findViewById fields, or they would find nothing and fail their non-null types.
     */
    init {
        LayoutInflater.from(context).inflate(MainResourceIds.compactDetailHeader, this)
    }

    private val card: MaterialCardView =
        findViewById(ResourceIdsPrimary.headerCard)
    private val icon: ImageView =
        findViewById(ResourceIdsPrimary.headerIcon)
    private val subtitleView: TextView =
        findViewById(ResourceIdsPrimary.headerPrimaryText)
    private val titleView: TextView =
        findViewById(ResourceIdsPrimary.headerSecondaryText)

    init {
        // Fades the title text to 80 percent of its current color's alpha. The translationZ of 8
        // dp lifts the header above its siblings.
        titleView.setTextColor(AppUtils.withAlpha(titleView.currentTextColor, 0.8f))
        translationZ = AppUtils.dpToPx(8f).toFloat()
    }

    /**
     * Without a logo URL, the default resource is set at once. Otherwise Coil loads the URL into
     * the icon asynchronously.
     */
    private fun bindContent(config: DetailPageStickyHeaderConfig) {
        if (config.logoUrl == null) {
            icon.setImageResource(config.defaultLogoResId)
        } else coil.Coil.imageLoader(icon.context).enqueue(
            coil.request.ImageRequest.Builder(icon.context)
                .data(config.logoUrl)
                .target(icon)
                .build()
        )
        // subtitleView shows the config's title, with each line break and its surrounding
        // whitespace merged into one space. titleView shows the config's subtitle. Either view is
        // hidden when its text is null.
        subtitleView.setTextOrGone(config.title?.replace(Regex("\\s*\n\\s*"), " "))
        titleView.setTextOrGone(config.subtitle)
    }

    /**
     * An existing behavior is kept. The cast throws unless the layout params come from a
     * CoordinatorLayout.
     */
    private fun ensureBehavior() {
        (layoutParams as CoordinatorLayout.LayoutParams).apply {
            if (behavior == null) {
                behavior = CompactDetailHeaderBehavior()
            }
        }
    }

    /**
     * Shows [headerConfig] in this header and attaches a [CompactDetailHeaderBehavior] if none is set.
     */
    fun applyConfig(headerConfig: DetailPageStickyHeaderConfig) {
        // The card is made visible first, so a card hidden by an earlier NONE config shows again
        // for the other modes.
        card.visibility = View.VISIBLE
        when (headerConfig.logoMode) {
            DetailPageStickyHeaderConfig.LogoMode.ROUND -> card.apply {
                // The radius is half the width in the card's layout params. A card 48 pixels wide
                // gets radius 24, which turns a square card into a circle.
                radius = layoutParams.width / 2f
            }
            DetailPageStickyHeaderConfig.LogoMode.NONE -> {
                // NONE hides the card; the other modes leave it visible.
                card.setGone()
            }
            DetailPageStickyHeaderConfig.LogoMode.DEFAULT -> {
            }
        }
        icon.scaleType = headerConfig.logoScaleType
        bindContent(headerConfig)
        ensureBehavior()
    }

}
