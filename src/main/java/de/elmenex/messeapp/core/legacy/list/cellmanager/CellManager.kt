package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import app.catalog.RealmTypedItem
import app.mapping3.ConfigHolder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import app.extensions.formatTimeAgo
import app.extensions.setGone
import app.extensions.setVisible
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.sections2.AppointmentItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

@StabilityInferred(parameters = 0)
class CellManager : CellManager2<AppointmentItem> {

    private val zone: ConfigHolder = ConfigHolder.create()
    private var timesVisible = true
    private var timer = Timer()
    private val viewType = MainResourceIds.z1
    private val timeFormat = SimpleDateFormat("HH.mm'h'", Locale.getDefault())
    /**
     * Holds one task per TextView, so a recycled view never has two tasks writing different items'
     * times into it.
     */
    private val tasks = mutableMapOf<TextView, TimerTask>()

    private fun scheduleTimeUpdates(timeView: TextView, entryFrom: Date, entryTo: Date) {
        // A TimerTask cannot be rescheduled, so the old task is cancelled and purged from the
        // queue before a fresh one is created.
        tasks.remove(timeView)?.let {
            it.cancel()
            timer.purge()
        }
        val newTask = TimeUpdateTask(timeView, this, entryFrom, entryTo)
        tasks[timeView] = newTask
        // The task runs immediately and then every 1000 ms.
        timer.schedule(newTask, 0, 1000)
    }

    private  fun bindBadges(view: View, item: AppointmentItem, entries: List<RealmTypedItem>) {
        val badgeContainer: BadgesLayout = view.findViewById(ResourceIdsPrimary.M)
        badgeContainer.removeAllViews()
        AppUtils.resColor(ColorValueIds.h)
    }

    /**
     * Only when end is non-null and now lies strictly between start and end is the fixed string
     * shown. Otherwise, including a null end, the time relative to start is shown.
     */
    private fun setTimeLabel(view: TextView, start: Date, end: Date?) {
        val now = Date()
        if (end != null && now.after(start) && now.before(end)) {
            view.setText(StringIds.Td)
        } else {

            view.text = start.formatTimeAgo()
        }
    }

    override fun getLayoutId(): Int = this.viewType

    override fun bind(view: View, item: AppointmentItem) {
        val titleView = view.findViewById<TextView>(ResourceIdsPrimary.T5)
        if (titleView != null) {
            titleView.text = item.title
        }

        val descView = view.findViewById<TextView>(ResourceIdsPrimary.Q5)
        if (descView != null) {
            descView.setText(item.subtitle)
        }

        val priorityView = view.findViewById<CardView>(ResourceIdsPrimary.a1)
        if (priorityView != null) {
            priorityView.setCardBackgroundColor(item.priority)
        }

        val timeView = view.findViewById<TextView>(ResourceIdsPrimary.Ua)
        if (timeView != null) {
            if (timesVisible) {
                timeView.setVisible()
                scheduleTimeUpdates(timeView, item.startTime, item.endTime)
            } else {
                timeView.setGone()
            }
        }

        val timeView2 = view.findViewById<TextView>(ResourceIdsPrimary.ya)
        if (timeView2 != null) {
            // Puts the start time, a dash and the end time on three lines.
            timeView2.text = listOf(item.startTime, item.endTime).joinToString("\n–\n", transform = {
                DateUtils2.formatTime(it)
            })
            timeView2.setTextColor(item.status)
        }


        val labelView = view.findViewById<TextView>(ResourceIdsPrimary.ba)
        if (labelView != null) {
            // Uses the first TERTIARY entry. If there is none, or entries is null, the label is
            // hidden.
            val typedItem = item.entries?.find { it.itemKind == RealmTypedItem.ItemKind.TERTIARY }

            if (typedItem != null) {
                labelView.setVisible()
                labelView.text = typedItem.label
                labelView.setTextColor(typedItem.rank)
                labelView.setBackgroundColor(typedItem.colorIndex)
            } else {
                labelView.setGone()
            }
        }

        item.entries?.let { bindBadges(view, item, it) }
    }

    fun resetTimer() {
        restartTimer()
    }

    fun restartTimer() {
        // A cancelled Timer accepts no new tasks, so a new one is created for later binds.
        timer.cancel()
        timer = Timer()
    }

    override fun onItemClick(view: View, item: AppointmentItem) {
        // Items without a handler ignore clicks.
        val onClick = item.onClick ?: return
        onClick.invoke(view, item)
    }

    /**
     * Affects only cells bound after this call.
     */
    fun setTimesVisible(timesVisible: Boolean) {
        this.timesVisible = timesVisible
    }

    // Refreshes the time label on the view's UI thread each time the timer fires.
    class TimeUpdateTask(
        private val view: TextView,
        private val cellManager: CellManager,
        private val start: Date,
        private val end: Date
    ) : TimerTask() {

        override fun run() {
            // Timer callbacks run on a background thread, so the label is updated via the view's
            // UI thread.
            view.post() { cellManager.setTimeLabel(view, start, end) }
        }
    }
}
