/*
 * Lets a CollapsibleButtonHeaderView's button count toward the header's collapse distance and
 * slide between two spacer positions. The base behavior calls onAfterLayout once, after measuring,
 * and that is when the start and end spacer Y values are cached. Each collapse step then passes
 * through onCollapseProgress, which places the button by straight-line interpolation between those
 * two cached values. For any other header view, the extent overrides defer to the base class and
 * the hooks do nothing.
 */
package de.elmenex.messeapp.core.legacy.view.collapsibleheader

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout

/** A [CollapsibleHeaderBehavior] that also moves the button of a [CollapsibleButtonHeaderView]. */
open class CollapsibleButtonHeaderBehavior @JvmOverloads constructor(
    collapseMode: CollapseMode = CollapseMode.DEFAULT
) : CollapsibleHeaderBehavior(collapseMode) {

    private var headerView: CollapsibleHeaderView? = null
    private var bottomSpacerStartY: Float = 0f
    private var bottomSpacerEndY: Float = 0f

    override fun computeStartExtent(headerView: CollapsibleHeaderView): Int {
        // The start extent is the start spacer's top margin plus the button height, so the
        // expanded header keeps room below the spacer for the button.
        return if (headerView is CollapsibleButtonHeaderView) {
            (headerView.bottomSpacerStart.layoutParams as ConstraintLayout.LayoutParams).topMargin + headerView.buttonView.height
        } else {
            super.computeStartExtent(headerView)
        }
    }

    override fun computeEndExtent(headerView: CollapsibleHeaderView): Int {
        return if (headerView is CollapsibleButtonHeaderView) {
            val layoutParams = headerView.bottomSpacerEnd.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin + headerView.buttonView.height
        } else {
            super.computeEndExtent(headerView)
        }
    }

    /**
     * The button moves with the raw collapsed percentage, not the sine-interpolated value the base
     * behavior uses for the icon.
     */
    override fun onCollapseProgress(headerView: CollapsibleHeaderView, collapsedPercentage: Float) {
        if (headerView is CollapsibleButtonHeaderView) {
            updateButtonPosition(headerView, collapsedPercentage)
        }
    }

    private fun updateButtonPosition(
        headerView: CollapsibleButtonHeaderView,
        collapsedPercentage: Float
    ) {
        // Example: start spacer at y=400, end spacer at y=100, collapsed 0.5 gives a difference of
        // 150, so the button lands at y=250.
        val heightDifference = (bottomSpacerStartY - bottomSpacerEndY) * collapsedPercentage
        headerView.buttonView.y = bottomSpacerStartY - heightDifference
    }

    override fun onAfterLayout(headerView: CollapsibleHeaderView, appBarLayout: AppBarLayout) {
        if (headerView is CollapsibleButtonHeaderView) {
            this.headerView = headerView
            // These are read only once, after the first measurement, so later spacer moves are not
            // reflected.
            bottomSpacerStartY = headerView.bottomSpacerStart.y
            bottomSpacerEndY = headerView.bottomSpacerEnd.y
        }
    }

}
