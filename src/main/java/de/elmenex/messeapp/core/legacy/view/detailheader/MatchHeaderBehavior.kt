/*
 * Moves a header view down from above as the AppBarLayout it depends on scrolls; the app bar must
 * hold a MatchHeaderFullView and a match toolbar. On the first change the behavior records
 * positions and sets the full view's minimum height to the header's height. On every change it
 * maps how far the app bar has scrolled past the toolbar's midline to a fraction, decelerates that
 * fraction and passes it to applyCollapse.
 */
package de.elmenex.messeapp.core.legacy.view.detailheader

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import app.res.ResourceIdsPrimary

/**
 * Moves a header view along with an [AppBarLayout] that contains a [MatchHeaderFullView].
 */
open class MatchHeaderBehavior : CoordinatorLayout.Behavior<View>() {

    private var initialized = false
    private var collapseStart = 0
    private var collapsedY = 0
    private var expandedY = 0
    private var interpolator: Interpolator =
        DecelerateInterpolator(2f)

    private fun initialize(headerView: View, appBarLayout: AppBarLayout) {
        collapsedY = -headerView.height
        val toolbarView = appBarLayout.findViewById<View>(ResourceIdsPrimary.matchToolbar)
        // The collapse starts once the app bar has scrolled past the vertical middle of the match
        // toolbar.
        collapseStart = (toolbarView.y + toolbarView.height / 2).toInt()
        // The cast throws if no child is a MatchHeaderFullView, so the app bar must contain one.
        val fullView = appBarLayout.children.firstOrNull { it is MatchHeaderFullView } as MatchHeaderFullView
        fullView.minimumHeight = headerView.height
    }

    /**
     * Moves [headerView] between its collapsed and its expanded position.
     */
    open fun applyCollapse(headerView: View, collapsedPercentage: Float) {
        headerView.y = collapsedY - (collapsedY - expandedY) * collapsedPercentage
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View) = dependency is AppBarLayout

    final override fun onDependentViewChanged(parent: CoordinatorLayout, headerView: View, dependency: View): Boolean {
        val appBarLayout = dependency as AppBarLayout
        if (!initialized) {
            initialize(headerView, appBarLayout)
            initialized = true
        }
        val distance = abs(appBarLayout.y)
        // Example: collapseStart 100, app bar height 500, header height 100 and y -250 give 150 /
        // 300 = 0.5. The factor-2 decelerate curve turns this into 1 - 0.5^4 = 0.9375. The
        // fraction is not clamped, so offsets short of collapseStart give negative values.
        val relativeDistance = (distance - collapseStart) / (appBarLayout.height - headerView.height - collapseStart)
        val interpolation = interpolator.getInterpolation(relativeDistance)
        applyCollapse(headerView, interpolation)
        return true
    }

}
