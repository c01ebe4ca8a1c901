/*
 * Slides a DefaultCompactDetailHeaderView down from above as the AppBarLayout scrolls away, and
 * shrinks the app bar's toolbar toward the header's height at the same time. Each change of the
 * app bar runs onDependentViewChanged. On the first call it measures the sizes. It then turns the
 * app bar's scroll offset into a fraction of zero or more, passes a decelerated form of that
 * fraction to applyCollapse, and resizes the toolbar with the plain fraction.
 */
package de.elmenex.messeapp.core.legacy.view.detailheader

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import app.res.ResourceIdsPrimary

/**
 * Moves a [DefaultCompactDetailHeaderView] along with the collapsing [AppBarLayout].
 */
open class CompactDetailHeaderBehavior : CoordinatorLayout.Behavior<DefaultCompactDetailHeaderView>() {

    /**
     * Set by the first onDependentViewChanged call; sizes measured then are kept for every later
     * call.
     */
    private var initialized = false
    private var toolbarHeight = 0
    private var collapsedY = 0
    private var expandedY = 0
    private var collapseDistance = 0
    private var interpolator: Interpolator =
        DecelerateInterpolator()

    /**
     * The app bar must contain a view with the toolbar id. Fully collapsed, the header sits its
     * own height above the top, so none of it shows.
     */
    private fun measure(headerView: DefaultCompactDetailHeaderView, appBarLayout: AppBarLayout) {
        toolbarHeight = appBarLayout.findViewById<View>(ResourceIdsPrimary.toolbar).height
        collapsedY = -headerView.height
        collapseDistance = appBarLayout.height - toolbarHeight
    }

    /**
     * Moves [headerView] between its collapsed and its expanded position.
     */
    protected open fun applyCollapse(headerView: DefaultCompactDetailHeaderView, collapsedPercentage: Float) {
        // With collapsedY -120 and expandedY 0, a percentage of 0.5 gives y = -60, and a
        // percentage of 1 gives y = 0.
        headerView.y = collapsedY - (collapsedY - expandedY) * collapsedPercentage
    }

    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: DefaultCompactDetailHeaderView,
        dependency: View
    ) = dependency is AppBarLayout

    final override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        headerView: DefaultCompactDetailHeaderView,
        dependency: View
    ): Boolean {
        val appBarLayout = dependency as AppBarLayout
        val toolbarView = appBarLayout.findViewById<View>(ResourceIdsPrimary.toolbar)
        val collapseView = appBarLayout.findViewById<View>(ResourceIdsPrimary.collapseView)
        if (!initialized) {
            measure(headerView, appBarLayout)
            initialized = true
        }
        val absoluteDistance = abs(appBarLayout.y)
        // Example: collapseView.y 100, collapseDistance 300 and app bar y -200 give (200 - 100) /
        // 200 = 0.5. Offsets short of collapseView's top come out negative and are raised to 0
        // below, but nothing caps values above 1.
        val relativeDistance = (absoluteDistance - collapseView.y) / (collapseDistance - collapseView.y)
        val clampedDistance = relativeDistance.coerceAtLeast(0f)
        applyCollapse(headerView, interpolator.getInterpolation(clampedDistance))
        toolbarView.layoutParams =
            (toolbarView.layoutParams as LinearLayout.LayoutParams).apply {
                // This uses the clamped fraction, not the interpolated one. With a toolbar of 168
                // and a header of 72 at 0.5, the height is 168 - 96 * 0.5 = 120.
                height = (toolbarHeight - (toolbarHeight - headerView.height) * clampedDistance).toInt()
            }
        return true
    }

}
