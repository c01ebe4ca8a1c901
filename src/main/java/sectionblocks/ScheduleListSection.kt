/*
 * Shows the planning data's scheduled days as cells, each with a date badge, a title and an
 * optional badge counting remaining slots. Dates before today are drawn in the inactive colour.
 * Tapping a cell, or the text placeholder added when there are no scheduled days, opens a schedule
 * view with upcoming dates highlighted and restricted to the data's related entity id. initialize
 * registers the section on the default EventBus and onDestroy unregisters it. A DateHolder event
 * makes the section call register() again. The whole section reports no content when planning mode
 * is NONE, whatever days the data holds.
 */
package sectionblocks

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.AppHolder
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.res.StyleResourceIds
import app.ui.binding.ItemTextBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import de.elmenex.messeapp.core.legacy.view.TimeAwareDateTextView
import app.garrorel.CellSection
import app.event3.DateHolder
import app.extensions.layoutInflater
import app.extensions.setGone
import app.extensions.setTextOrGone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.sync3.SyncRecord

class ScheduleListSection(
    id: String? = null,
    limit: Int,
    private val data: PlanningBlock.PlanningData,
) : CellSection<SyncRecord>(id, limit), View.OnClickListener {

    override val title = AppUtils.resString2(StringIds.schedule_list_title)
    override val items = data.scheduledDays
    override fun getShowAllAction() = mservice.linkResolver.build()
    /**
     * Captured once at construction, so a section kept alive past midnight keeps comparing against
     * the earlier day.
     */
    private val today = DateUtils2.today()
    private var topMargin: Int = 0
    private var bottomMargin: Int = 0
    private var itemHeight = 0

    override fun bindCell(view: View, item: SyncRecord) {
        val badge = view.findViewById<TimeAwareDateTextView>(ResourceIdsPrimary.date_text)
        val title = view.findViewById<TextView>(ResourceIdsPrimary.title_text)
        val separator = view.findViewById<View>(ResourceIdsPrimary.separator)

        // The separator is hidden for every cell, not just the last one.
        separator.setGone()

        val isScheduledForDay = data.scheduledDays.contains(item)

        title.setTextOrGone(item.title)

        val badgeColor: Int
        val titleColor: Int

        // Only strictly earlier dates are greyed out; today's entry keeps the normal date and
        // title colours.
        if (item.date < today) {
            badgeColor = AppUtils.resColor(ColorValueIds.inactive_text)
            titleColor = AppUtils.resColor(ColorValueIds.inactive_text)
        } else {
            badgeColor = AppUtils.resColor(ColorValueIds.date_text)
            titleColor = AppUtils.resColor(ColorValueIds.title_text)
        }

        badge.setTextColor(badgeColor)
        badge.setDate(item.date)

        title.setTextColor(titleColor)
        // The title colour is reused for the count badge, so a past day's badge is greyed out too.
        bindBadges(view, item, isScheduledForDay, titleColor)
    }

    override fun bindShowAllButton(showAllTextView: TextView) {
        // This section never offers a show-all button; navigation happens through cell taps
        // instead.
        showAllTextView.setGone()
    }

    override fun onCellClicked(view: View, item: SyncRecord) {
        showScheduleFilter()
    }

    private fun bindBadges(
        rootView: View,
        topicDay: SyncRecord,
        isScheduledForDay: Boolean,
        color: Int
    ) {
        val badgesLayout =
            rootView.findViewById<BadgesLayout>(ResourceIdsPrimary.badges_layout)
        badgesLayout.removeAllViews()
        // The count is looked up by the day's date; a date missing from the map produces no badge.
        val remainingSlotsCount = data.scheduleCountPerDay[topicDay.date]

        // One slot is subtracted when the day itself is scheduled. For example, 3 with the day
        // scheduled shows 2, while 1 with the day scheduled gives 0 and no badge is added.
        if (remainingSlotsCount != null && (remainingSlotsCount - if (isScheduledForDay) 1 else 0) > 0) {
            badgesLayout.addTextBadgeStyled(
                AppUtils.resQuantityString2(
                    StyleResourceIds.scheduled_count,
                    (remainingSlotsCount - if (isScheduledForDay) 1 else 0).toInt(),
                ),
                color, color, 0
            )
        }
    }

    override fun createViewHolder(view: View): CellViewHolder {
        return CellViewHolder(view)
    }

    override fun getCellLayoutId(item: SyncRecord): Int {
        return MainResourceIds.schedule_day_cell
    }

    override suspend fun initialize() {
        super.initialize()
        // greenrobot EventBus rejects registering the same subscriber twice, so initialize must
        // not run again before onDestroy has unregistered it.
        EventBus.getDefault().register(this)
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun hasContent(): Boolean {
        // Visibility depends only on the app-wide planning mode, not on whether any days are
        // scheduled.
        return AppHolder.service.appSettings.planningMode != AppSettings.PlanningMode.NONE
    }

    private fun showScheduleFilter() {
        // The builder highlights upcoming dates and limits the view to the single related entity
        // of this planning data.
        val tabsFragment = mservice.uiState.withHighlightUpcomingDates(true)
            .withExhibitorIds(setOf(data.relatedEntityId))
            .build()

        tabsFragment.open()
    }

    override fun onAttached(holder: CellViewHolder) {
        super.onAttached(holder)
        applyItemMargins(holder)
    }

    private fun applyItemMargins(holder: CellViewHolder) {
        // Layout params are left untouched until itemHeight holds a non-zero value, so cells keep
        // their inflated size and margins by default.
        if (itemHeight != 0) {
            val params = holder.rootView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = topMargin
            params.bottomMargin = bottomMargin
            params.height = itemHeight
        }
    }

    /**
     * EventBus requires subscriber methods to be public; the event content is ignored and any
     * DateHolder post triggers register().
     */
    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun onScheduledStatusChangedEvent(event: DateHolder?) {
        register()
    }

    override fun bindContent(holder: CellViewHolder) {
        super.bindContent(holder)
        // The placeholder is inflated straight into the cell container and opens the same schedule
        // filter as a cell tap.
        if (data.scheduledDays.isEmpty()) {
            val binding = ItemTextBinding.inflate(holder.rootView.layoutInflater, holder.cellContainer, true)
            binding.textView.setOnClickListener { showScheduleFilter() }
        }
    }

}
