/*
 * Lets the user pick one of five days, today and the next four, in a horizontal snapping list,
 * together with an hour and minute in a TimePicker. onCreateDialog builds the views and positions
 * both pickers from the optional selectedDateTimeMillis argument. The arrow and today buttons move
 * the list through the shared layout manager. On OK, the chosen day's midnight gets the picker's
 * hour and minute and is sent to the parent fragment manager as the dateTimePicker result.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import app.extensions.hoursMinutes
import app.extensions.isToday
import app.extensions.isYesterday
import app.extensions.startOfDay

import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds

import de.elmenex.messeapp.core.legacy.tools.AppUtils

import java.util.Calendar
import java.util.Date

class DateTimePickerDialogFragment : DialogFragment() {

    companion object

    private lateinit var timePicker: TimePicker
    /**
     * Holds the midnights of today and the next four days; a list position equals an index here,
     * which scrolling and the OK handler rely on.
     */
    private val dates: MutableList<Date> = mutableListOf()
    /**
     * Clearing the time fields lets these entries match the startOfDay() values that scrollToDate
     * searches for.
     */
    init {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        repeat(5) {
            dates.add(calendar.time)
            calendar.add(Calendar.DAY_OF_YEAR, 1) } }

    private fun TimePicker.getPickerHour(): Int = hour
    private fun TimePicker.getPickerMinute(): Int = minute
    private fun TimePicker.setPickerMinute(minute: Int) { this.minute = minute }
    private fun TimePicker.setPickerHour(hour: Int) { this.hour = hour }

    /**
     * Example: a date two days ahead at 09:15 sets the picker to 9 and 15 and scrolls to index 2;
     * a date a week ahead matches no entry, so it logs a warning and scrolls to index 0 but keeps
     * 09:15.
     */
    private fun scrollToDate(date: Date, lm: LinearLayoutManager) {
        val (hours, minutes) = date.hoursMinutes()
        timePicker.setPickerHour(hours)
        timePicker.setPickerMinute(minutes)
        // unknown days fall back to the first entry, which is today
        val result = dates.withIndex().firstOrNull { it.value == date.startOfDay() }
            ?: run {  Log.w("DateTimeDialogFragment", "invalid day argument, using today as default")
                IndexedValue(0, dates.first()) }
        lm.scrollToPosition(result.index) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val dialogLayout = inflater.inflate(MainResourceIds.dialog_date_time_picker, null) as LinearLayout
        // The day list and the OK and today handlers share this manager, so they all read and move
        // the same position; it is built with the fragment's context, because the activity context
        // is only declared on the next line.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val context = requireActivity()
        // Only the positive button publishes a result; cancelling leaves none.
        val dialog = AlertDialog.Builder(context)
            .setView(dialogLayout)
            .setPositiveButton(StringIds.ok, { di:DialogInterface, i:Int -> publishSelectedDateTime(this, layoutManager, di, i) })
            .setNegativeButton(StringIds.cancel) { di:DialogInterface, i:Int -> onNegativeClicked(di, i) }
            .create()

        timePicker = dialogLayout.findViewById(ResourceIdsPrimary.time_picker)
        timePicker.setIs24HourView(DateFormat.is24HourFormat(activity))
        val recyclerView = dialogLayout.findViewById<RecyclerView>(ResourceIdsPrimary.day_recycler)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = DayAdapter(requireContext())
        // setup the scrolling behaviour of the picker
        val snapHelper = LinearSnapHelper()
        // Snapping settles the list on one day, which the OK handler reads as the selection.
        snapHelper.attachToRecyclerView(recyclerView)
        dialogLayout.findViewById<View>(ResourceIdsPrimary.previous_day_button).setOnClickListener { it -> onBackClicked(recyclerView, this, it) }
        dialogLayout.findViewById<View>(ResourceIdsPrimary.next_day_button).setOnClickListener { it -> onForwardClicked(recyclerView, this, it) }
        dialogLayout.findViewById<View>(ResourceIdsPrimary.today_button).setOnClickListener { it -> onTodayClicked(this, layoutManager, it) }
        // Without the argument, the dialog opens on today at the current time.
        val millis = arguments?.getLong("selectedDateTimeMillis") ?: System.currentTimeMillis()
        scrollToDate(Date(millis), layoutManager)
        return dialog }

    /**
     * Takes the first completely visible day, or if there is none (NO_POSITION, -1) the first
     * visible one, clamped to 0. Example: position 1 with the picker at 14:30 publishes tomorrow
     * at 14:30:00.000 as epoch millis, under the same key the argument uses.
     */
    private fun publishSelectedDateTime(fragment: DateTimePickerDialogFragment, layoutManager: LinearLayoutManager, di: DialogInterface, i: Int) {
        val result = Bundle()
        val calendar = Calendar.getInstance()
        val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        calendar.time = fragment.dates[firstCompletelyVisibleItemPosition.takeIf { it != RecyclerView.NO_POSITION }
            ?: layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)]
        calendar[Calendar.HOUR_OF_DAY] = fragment.timePicker.getPickerHour()
        calendar[Calendar.MINUTE] = fragment.timePicker.getPickerMinute()
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        result.putLong("selectedDateTimeMillis", calendar.time.time)
        fragment.parentFragmentManager.setFragmentResult("dateTimePicker", result) }
    private fun onNegativeClicked(di: DialogInterface, i: Int) {  }
    /**
     * Steps one day from the first completely visible item; with no layout manager the click does
     * nothing.
     */
    private fun onBackClicked(view: RecyclerView, fragment: DateTimePickerDialogFragment, it: View) {
        val layoutManager = view.layoutManager
         if (layoutManager != null) {
             fragment.scrollToPreviousDay(layoutManager) } }
    private fun onForwardClicked(view: RecyclerView, fragment: DateTimePickerDialogFragment, it: View) {
        val layoutManager = view.layoutManager
         if (layoutManager != null) {
             fragment.scrollToNextDay(layoutManager) } }
    private fun onTodayClicked(fragment: DateTimePickerDialogFragment, layoutManager: LinearLayoutManager, it: View) = fragment.scrollToToday(layoutManager)

    /**
     * Unlike scrollToDate, this also resets the time to now before showing index 0, which is
     * today.
     */
    private fun scrollToToday(layoutManager: LinearLayoutManager) {
        val (hours, minutes) = Date().hoursMinutes()
        timePicker.setPickerHour(hours)
        timePicker.setPickerMinute(minutes)
        layoutManager.scrollToPosition(0)
    }

    /**
     * Layout managers other than LinearLayoutManager are ignored.
     */
    private fun scrollToPreviousDay(layoutManager: RecyclerView.LayoutManager) {
        val lm = layoutManager as? LinearLayoutManager ?: return
        lm.scrollToPosition(lm.findFirstCompletelyVisibleItemPosition() - 1)
    }
    private fun scrollToNextDay(layoutManager: RecyclerView.LayoutManager) {
        val lm = layoutManager as? LinearLayoutManager ?: return
        lm.scrollToPosition(lm.findFirstCompletelyVisibleItemPosition() + 1)
    }

    /**
     * Labels each dates entry with the today or yesterday string when it matches, and otherwise
     * with the full locale date.
     */
    inner class DayAdapter(context: Context) : RecyclerView.Adapter<DayViewHolder>() {
        private val inflater = LayoutInflater.from(context)
        private val dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL)

        override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
            val date = dates[position]
            val text = when {
                date.isToday -> AppUtils.resString(StringIds.today)
                date.isYesterday -> AppUtils.resString(StringIds.yesterday)
                else -> dateFormat.format(date) }
            holder.itemView.findViewById<TextView>(ResourceIdsPrimary.day_label).text = text }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder =
            DayViewHolder(inflater.inflate(MainResourceIds.item_date_picker_day, parent, false))
        /**
         * Always five, fixed by the initializer.
         */
        override fun getItemCount(): Int = dates.size }
    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
