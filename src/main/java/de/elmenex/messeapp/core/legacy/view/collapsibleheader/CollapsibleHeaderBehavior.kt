/*
 * Keeps a header view's icon, title and subtitle in step with an AppBarLayout inside a
 * CoordinatorLayout. On the first dependency change it calls onBeforeLayout and measureHeader,
 * which sizes the app bar, sets the collapsing child's minimum height, computes the scroll range
 * and caches the geometry of the start and end placeholder views, and then onAfterLayout. Every
 * later change turns the app bar's offset into a collapsed percentage and moves each real view
 * between its cached start and end values, then calls onCollapseProgress. Subclasses add content
 * through the extent methods and the hooks. In the two fixed modes, only the first pass animates.
 */
package de.elmenex.messeapp.core.legacy.view.collapsibleheader

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import app.extensions.setVisible
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/**
 * A behavior that animates the icon, title and subtitle of a [CollapsibleHeaderView] between their
 * start and end positions. Generic implementation that needs to be subclassed if changes are needed.
 */
open class CollapsibleHeaderBehavior @JvmOverloads constructor(
    var collapseMode: CollapseMode = CollapseMode.DEFAULT
) : CoordinatorLayout.Behavior<CollapsibleHeaderView>() {

    /** Interpolator. Uses a sine interpolation by default. */
    private var interpolator: CollapseInterpolator = SineInterpolator()

    /**
     * Once true, geometry is never re-read; setting it back to false makes the next dependency
     * change measure again.
     */
    var initialized = false
    /**
     * When set before the first pass, measureHeader collapses the app bar without animation and
     * that pass reports fully collapsed.
     */
    var collapseOnInit = false
    /**
     * Pixel distance between the expanded and collapsed content heights; it divides the app bar
     * offset to give the collapsed percentage.
     */
    private var scrollRange = 0
    /**
     * The fields from here on hold the start/end geometry captured in measureHeader, and the
     * animate methods interpolate between them.
     */
    private var iconStartX = 0f
    private var iconEndX = 0f
    private var iconStartY = 0f
    private var iconEndY = 0f
    private var iconStartWidth = 0f
    private var iconStartHeight = 0f
    private var iconEndHeight = 0f
    private var titleStartX = 0f
    private var titleEndX = 0f
    private var titleStartY = 0f
    private var titleEndY = 0f
    private var titleStartTextSize = 0f
    private var titleEndTextSize = 0f
    private var titleStartWidth = 0f
    private var titleEndWidth = 0f
    private var subtitleStartX = 0f
    private var subtitleEndX = 0f
    private var subtitleStartY = 0f
    private var subtitleEndY = 0f
    private var subtitleStartWidth = 0f
    private var subtitleEndWidth = 0f

    /** The collapse mode. */
    enum class CollapseMode {

        /** Collapses according to the scroll position of the app bar. */
        DEFAULT,

        /** Always collapsed, causing the header not to be slide-able. */
        ALWAYS_COLLAPSED,

        /** Always expanded, the header does not collapse. */
        ALWAYS_EXPANDED
    }

    /** Computes the height of the start spacer. Used to calculate [scrollRange]. */
    protected open fun computeStartExtent(headerView: CollapsibleHeaderView): Int {
        return 0
    }

    /** Computes the height of the end spacer. Used to calculate [scrollRange]. */
    protected open fun computeEndExtent(headerView: CollapsibleHeaderView): Int {
        return 0
    }

    /**
     * Measures the header view using the given [appBarLayout].
     */
    protected fun measureHeader(headerView: CollapsibleHeaderView, appBarLayout: AppBarLayout) {
        // Assumes the app bar's first child is the collapsing container and carries
        // AppBarLayout.LayoutParams.
        val collapsingHeader = appBarLayout.getChildAt(0)
        // True only when the exit-until-collapsed flag is set; otherwise the collapsed content
        // height is 0, so the header can scroll away entirely.
        val canScroll = ((collapsingHeader.layoutParams as AppBarLayout.LayoutParams).scrollFlags and
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) == AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
        // Content height is measured to the spacer's top, plus whatever the subclass adds; with
        // the spacer at y=300 and extent 0 this is 300.
        val contentStartHeight =
            headerView.bottomSpacerStart.y.toInt() + computeStartExtent(headerView)
        val contentEndHeight = when {
            canScroll -> headerView.bottomSpacerEnd.y.toInt() + computeEndExtent(headerView)
            else -> 0
        }
        // Only ALWAYS_COLLAPSED starts the app bar at the collapsed height.
        val headerHeight = when (collapseMode) {
            CollapseMode.DEFAULT -> contentStartHeight
            CollapseMode.ALWAYS_COLLAPSED -> contentEndHeight
            CollapseMode.ALWAYS_EXPANDED -> contentStartHeight
        }

        appBarLayout.apply {
            layoutParams = (layoutParams as CoordinatorLayout.LayoutParams).apply {
                height = headerHeight
            }
        }

        // the collapsing header can never shrink below its minimum height
        collapsingHeader.minimumHeight = when (collapseMode) {
            CollapseMode.DEFAULT -> contentEndHeight
            CollapseMode.ALWAYS_COLLAPSED -> contentEndHeight
            CollapseMode.ALWAYS_EXPANDED -> contentStartHeight
        }

        // Example: start 300, end 120 gives a range of 180. Without the exit-until-collapsed flag,
        // the range equals the start height.
        scrollRange = contentStartHeight - contentEndHeight

        if (collapseOnInit) {
            // Collapses at once with no animation; the first pass then forces the percentage to 1
            // instead of reading the offset.
            appBarLayout.setExpanded(false, false)
        }

        // Positions and sizes are read from the placeholder views as they are now, so they must
        // already be laid out or zeros get cached.
        headerView.apply {
            val iconStart = iconViewStart
            val iconEnd = iconViewEnd
            iconStartWidth = iconStart.width.toFloat()
            iconStartHeight = iconStart.height.toFloat()
            iconStartX = iconStart.x
            iconStartY = iconStart.y
            iconEndHeight = iconEnd.height.toFloat()
            iconEndX = iconEnd.x
            iconEndY = iconEnd.y

            val titleStart = titleViewStart
            val titleEnd = titleViewEnd
            titleStartX = titleStart.x
            titleStartY = titleStart.y
            titleStartTextSize = titleStart.textSize
            titleStartWidth = titleStart.width.toFloat()
            titleEndX = titleEnd.x
            titleEndY = titleEnd.y
            titleEndTextSize = titleEnd.textSize
            titleEndWidth = titleEnd.width.toFloat()

            val subtitleStart = subtitleViewStart
            val subtitleEnd = subtitleViewEnd
            subtitleStartX = subtitleStart.x
            subtitleStartY = subtitleStart.y
            subtitleStartWidth = subtitleStart.width.toFloat()
            subtitleEndX = subtitleEnd.x
            subtitleEndY = subtitleEnd.y
            subtitleEndWidth = subtitleEnd.width.toFloat()
        }
    }

    /** Will be called before the header is measured. */
    protected open fun onBeforeLayout(headerView: CollapsibleHeaderView, appBarLayout: AppBarLayout) {}

    /** Will be called after the header has been measured. */
    protected open fun onAfterLayout(headerView: CollapsibleHeaderView, appBarLayout: AppBarLayout) {}

    /** Will be called with the current collapsed percentage. */
    protected open fun onCollapseProgress(
        headerView: CollapsibleHeaderView,
        collapsedPercentage: Float
    ) {
    }

    /**
     * Makes the coordinator call onDependentViewChanged whenever the app bar moves or resizes.
     */
    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: CollapsibleHeaderView,
        dependency: View
    ): Boolean = dependency is AppBarLayout

    final override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        headerView: CollapsibleHeaderView,
        dependency: View
    ): Boolean {
        // layoutDependsOn accepts only AppBarLayout, so this cast matches every dependency it is
        // given.
        val appBarLayout = dependency as AppBarLayout
        val autoCollapsedOnInit: Boolean

        // Hook order matters: onBeforeLayout, then measurement, then onAfterLayout, so subclasses
        // can read the cached start/end state.
        if (!initialized) {
            onBeforeLayout(headerView, appBarLayout)
            measureHeader(headerView, appBarLayout)

            onAfterLayout(headerView, appBarLayout)

            autoCollapsedOnInit = collapseOnInit
            initialized = true
        } else {
            // Every later pass calls setVisible first, even in fixed modes that return early
            // below.
            headerView.setVisible()

            if (collapseMode != CollapseMode.DEFAULT) {
                // Fixed modes keep the positions set on the first pass; false reports no change to
                // the coordinator.
                return false
            }
            autoCollapsedOnInit = false
        }

        // The app bar's y goes negative as it scrolls up; example: y=-90 with range 180 gives 0.5.
        val heightAdjustment = abs(appBarLayout.y)

        val collapsedPercentage = when (collapseMode) {
            CollapseMode.DEFAULT -> when {
                // Uses 1 directly on the pass that requested the collapse, instead of reading the
                // offset.
                autoCollapsedOnInit -> 1f
                // The range check avoids dividing by zero; a range of 0 leaves the header
                // expanded.
                scrollRange > 0 -> heightAdjustment / scrollRange
                else -> 0f
            }
            CollapseMode.ALWAYS_EXPANDED -> 0f
            CollapseMode.ALWAYS_COLLAPSED -> 1f
        }

        // Only the icon gets the eased value; title, subtitle and subclass hooks receive the
        // linear percentage.
        animateIcon(headerView, interpolator.interpolate(collapsedPercentage))
        animateTitle(headerView, collapsedPercentage)
        animateSubtitle(headerView, collapsedPercentage)

        onCollapseProgress(headerView, collapsedPercentage)

        return true
    }

    /** Animates the [iconView] according to [collapsedPercentage] and the positions of [CollapsibleHeaderView.iconViewStart] and [CollapsibleHeaderView.iconViewEnd]. */
    protected open fun animateIcon(headerView: CollapsibleHeaderView, collapsedPercentage: Float) {
        if (!headerView.hasIcon) return

        val iconView = headerView.iconView
        val heightDifference = iconStartHeight - iconEndHeight
        val iconHeightDiff = heightDifference * collapsedPercentage
        val iconXDiff = (iconStartX - iconEndX) * collapsedPercentage
        val iconYDiff = (iconStartY - iconEndY) * collapsedPercentage

        // Positions run linearly from the cached start values (at 0) to the end values (at 1).
        iconView.x = iconStartX - iconXDiff
        iconView.y = iconStartY - iconYDiff

        val layoutParams = iconView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = (iconStartWidth - (iconStartWidth - iconEndHeight) * collapsedPercentage).toInt()
        layoutParams.height = (iconStartHeight - iconHeightDiff).toInt()

        iconView.layoutParams = layoutParams
    }

    /** Animates the [titleView] according to [collapsedPercentage] and the positions of [CollapsibleHeaderView.titleViewStart] and [CollapsibleHeaderView.titleViewEnd]. */
    protected open fun animateTitle(headerView: CollapsibleHeaderView, collapsedPercentage: Float) {
        if (!headerView.hasTitle) return

        val titleView = headerView.titleView
        val textDifference = titleStartTextSize - titleEndTextSize
        val textSizeDiff = textDifference * collapsedPercentage
        val titleXDiff = (titleStartX - titleEndX) * collapsedPercentage
        val titleYDiff = (titleStartY - titleEndY) * collapsedPercentage
        val widthDiff = (titleStartWidth - titleEndWidth) * collapsedPercentage

        titleView.x = titleStartX - titleXDiff
        titleView.y = titleStartY - titleYDiff

        // Centered only in the first 5% of collapse; past that it switches to start alignment.
        titleView.gravity = when {
            collapsedPercentage <= 0.05 -> Gravity.CENTER
            else -> Gravity.START
        }

        // TextView.textSize is in pixels, hence COMPLEX_UNIT_PX; example: 60px start, 40px end, at
        // 0.5 gives 50px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleStartTextSize - textSizeDiff)

        val layoutParams = titleView.layoutParams as ConstraintLayout.LayoutParams
        // Adds 5px at both ends, peaking at 40px halfway (sin(0.5π)=1), so the title gets extra
        // width mid-collapse.
        val extraWidth = (sin(collapsedPercentage * PI) * 35) + 5
        layoutParams.width = (titleStartWidth - widthDiff + extraWidth).toInt()
        titleView.layoutParams = layoutParams
    }

    /**
     * Animates the [subtitleView] according to [collapsedPercentage] and the positions of [CollapsibleHeaderView.subtitleViewStart] and [CollapsibleHeaderView.subtitleViewEnd].
     */
    protected open fun animateSubtitle(headerView: CollapsibleHeaderView, collapsedPercentage: Float) {
        if (!headerView.hasSubtitle) return

        val subtitleView = headerView.subtitleView
        val xDiff = (subtitleStartX - subtitleEndX) * collapsedPercentage
        val yDiff = (subtitleStartY - subtitleEndY) * collapsedPercentage
        val widthDiff = (subtitleStartWidth - subtitleEndWidth) * collapsedPercentage

        subtitleView.x = subtitleStartX - xDiff
        subtitleView.y = subtitleStartY - yDiff
        // Same 5% threshold as the title, so both switch alignment at the same moment.
        subtitleView.gravity = when {
            collapsedPercentage <= 0.05 -> Gravity.CENTER
            else -> Gravity.START
        }

        val layoutParams = subtitleView.layoutParams as ConstraintLayout.LayoutParams
        // Width shrinks linearly, with no extra margin unlike the title.
        layoutParams.width = (subtitleStartWidth - widthDiff).toInt()

        subtitleView.layoutParams = layoutParams
    }

    /** An interpolator for the collapse animation. */
    interface CollapseInterpolator {

        /**
         * Takes a collapsed fraction in 0..1 and returns the eased fraction used for the icon.
         */
        fun interpolate(value: Float): Float

    }

    /** Simple sine interpolator. */
    class SineInterpolator : CollapseInterpolator {

        override fun interpolate(value: Float): Float {
            // Shifts the sine by -π/2 and rescales to 0..1: 0 gives 0, 0.5 gives 0.5, 1 gives 1,
            // moving slowly at both ends and fastest in the middle.
            val inner = value * PI - PI / 2
            return (sin(inner).toFloat() / 2f) + .5f
        }
    }
}
