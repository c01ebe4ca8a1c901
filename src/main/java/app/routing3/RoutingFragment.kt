/*
 * Hosts a pager of schedule pages with a floating action button that appears when the first page
 * is idle. setupViews fills in the route mode default, lets the base class build the pager, and
 * then binds the button. loadPageItems picks one or two pages from the planning-mode setting, and
 * currentPosition picks the starting tab, possibly the one onStop saved to preferences. Two
 * EventBus handlers hide the button and fade the tab bar to the action-mode color, then restore
 * both later, sharing savedColor and fabWasShown to do so.
 */
package app.routing3

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.mapping3.TextPair
import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.AppHolder
import app.res.R
import app.res.ResourceIdsPrimary
import app.res.AppSettings.PlanningMode
import app.routing2.TabsFragment.TabType as RoutingMode
import app.routing2.ScheduleDateFilterFactory
import app.routing2.ScheduleListBuilder
import app.ui.binding.FabBinding
import app.value2.ListSelectionLeftEvent
import app.value2.ListSelectionEnteredEvent
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.util.Date
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import pager.ViewPagerFragment

@EFragment(resName = "fragment_routing")
open class RoutingFragment : ViewPagerFragment(1) {
    override val viewPagerId: Int get() = ResourceIdsPrimary.tabbed_pager
    override val tabLayoutId: Int get() = ResourceIdsPrimary.tab_layout

    /**
     * Both builders are created with the fragment and reused by every loadPageItems call;
     * planningItem gets its date only in setupViews.
     */
    private val routeItem: ScheduleListBuilder = pageManager.paymentHandler.setTitleRes(R.string.planning_my_program)
    private val planningItem: ScheduleDateFilterFactory = pageManager.linkResolver.setTitleRes(R.string.route_routeplanning)

    private lateinit var binding: FabBinding

    @FragmentArg
    @JvmField
    var routeMode: RoutingMode? = null

    @FragmentArg
    @JvmField
    var date: Date? = null

    /**
     * Tab bar color captured when selection mode is entered. It is non-null only between an
     * entered event that found a ColorDrawable background and the next left event.
     */
    private var savedColor: Int? = null
    /**
     * Button visibility at the moment selection mode was entered, so the left handler brings the
     * button back only if it was visible before.
     */
    private var fabWasShown = false

    private fun onFabClicked(view: View?) {
        val route = pageManager.mediaPlayer
            .markFlagged()
            .withCellMode(ExhibitorCellManager.CellMode.PLANNING)
            .build()
        route.displayPage(HomeAsUpActivity_::class.java)
    }

    private fun animateEnteredBackground(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Int
        if (tabLayout != null) {
            tabLayout!!.setBackgroundColor(animatedValue)
        }
    }

    override fun onPageScrollState(state: Int) {
        super.onPageScrollState(state)
        // The button shows only when the pager has settled on index 0; dragging or settling on any
        // page hides it.
        if (state == ViewPager2.SCROLL_STATE_IDLE && viewPager.currentItem == 0) {
            showFab()
        } else {
            hideFab()
        }
    }

    override fun onPagerPageSelected(position: Int) {
        super.onPagerPageSelected(position)
        // Leaving page 0 posts ListSelectionLeftEvent and hides the button. Returning to page 0
        // does nothing here; the button reappears through onPageScrollState once scrolling goes
        // idle.
        if (position != 0) {
            EventBus.getDefault().post(ListSelectionLeftEvent())
            binding.fab.isEnabled = false
            binding.fab.hide()
        }
    }

    private fun animateLeftBackground(valueAnimator: ValueAnimator) {
        val animatedValue = valueAnimator.animatedValue as Int
        if (tabLayout != null) {
            tabLayout!!.setBackgroundColor(animatedValue)
        }
    }

    fun hideFab() {
        binding.fab.isEnabled = false
        binding.fab.hide()
    }

    fun showFab() {
        binding.fab.show()
        binding.fab.isEnabled = true
    }

    override fun getPageTitleResId(): Int = R.string.menu_routing

    override fun setupViews() {
        planningItem.withDate(date)

        // A missing argument becomes LAST_USED, so currentPosition reads the saved tab instead of
        // treating null as DESTINATIONS.
        routeMode = routeMode ?: RoutingMode.LAST_USED

        super.setupViews()

        // Bound after super.setupViews(); the event handlers and pager callbacks touch binding
        // and would throw before this point.
        binding = FabBinding.bind(requireView())
        binding.fab.setOnClickListener(this::onFabClicked)
    }

    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        // A null setting counts as FULL. Only FULL yields both pages; PLANNING_ONLY and NONE yield
        // just routeItem.
        val mode = AppHolder.service.settings.planningMode ?: PlanningMode.FULL
        return when (mode) {
            PlanningMode.FULL -> listOf(routeItem, planningItem)
            PlanningMode.PLANNING_ONLY -> listOf(routeItem)
            PlanningMode.NONE -> listOf(routeItem)
        }
    }

    override val emptyStateText: TextPair.Label = TextPair.Label(AppUtils.getString(R.string.general_content_unavailable))

    /**
     * For example, if onStop last saved tab 1, LAST_USED starts on index 1; if nothing was saved
     * yet, it starts on 0.
     */
    override val currentPosition: Int get() = when (routeMode) {
        null, RoutingMode.DESTINATIONS -> SECTION_DESTINATIONS_INDEX
        RoutingMode.ROUTE -> SECTION_ROUTE_INDEX
        RoutingMode.LAST_USED -> AppUtils.getPreferences().getInt(PREF_LAST_ROUTING_MODE_USED, 0)
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onListSelectionModeEnteredEvent(event: ListSelectionEnteredEvent) {
        // Visibility is read before hide() so the left handler can tell whether to restore the
        // button.
        fabWasShown = binding.fab.isShown
        binding.fab.hide()

        val background = tabLayout?.background
        // The fade runs only for a plain color background, since that is the only case where a
        // start color can be read and saved.
        if (background is ColorDrawable) {
            savedColor = background.color
            val tv = TypedValue()
            context?.theme?.resolveAttribute(android.R.attr.actionModeBackground, tv, true)

            // Fades from the saved color to the resolved actionModeBackground value over 500 ms,
            // updating the tab bar on each frame.
            val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), savedColor, tv.data)
            valueAnimator.duration = 500
            valueAnimator.addUpdateListener { valueAnimator1 -> animateEnteredBackground(valueAnimator1) }
            valueAnimator.start()
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    fun onListSelectionModeLeftEvent(event: ListSelectionLeftEvent) {
        if (fabWasShown) {
            showFab()
        }

        // The reverse fade runs only if the entered handler captured a color, going from the
        // action-mode color back to that saved color.
        if (savedColor != null) {
            val oldColor: Int? = savedColor
            val tv = TypedValue()
            context?.theme?.resolveAttribute(android.R.attr.actionModeBackground, tv, true)

            val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(), tv.data, oldColor)
            valueAnimator.duration = 500
            valueAnimator.addUpdateListener { valueAnimator1 -> animateLeftBackground(valueAnimator1) }
            valueAnimator.start()
        }

        // Cleared so a second left event without a new entered event does not animate again.
        savedColor = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.route_optimization) {
            val route = pageManager.calendar.build()
            PageItem.navigate(route)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        if (tabLayout != null) {
            // Stores the selected tab index that currentPosition later returns for LAST_USED.
            AppUtils.getPreferences().edit().putInt(PREF_LAST_ROUTING_MODE_USED, tabLayout!!.selectedTabPosition).apply()
        }
        super.onStop()
    }

    companion object {
        private const val PREF_LAST_ROUTING_MODE_USED = "RoutingLastSelectedMode"
        private const val SECTION_DESTINATIONS_INDEX = 0
        private const val SECTION_ROUTE_INDEX = 1
    }
}
