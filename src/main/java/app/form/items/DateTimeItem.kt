/*
 * Shows a form section with a date, a start time, an end time and the device's time zone, and lets
 * the user change each value through a platform picker dialog. Values come from
 * DateTimeItemProvider.Data. Each picked value goes only to the matching callback in that data.
 * The item does not rewrite its own text views after a pick, so new values appear only when it is
 * bound again with updated data.
 */
package app.form.items

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.view.View
import androidx.annotation.CallSuper
import app.databinding.DateTimeItemBinding
import app.garrorel.TitledSection
import app.extensions.displayNameWithOffset
import app.res.R2.AppHolder
import app.res.R2.StyleIds
import app.resources.AppStrings
import app.resources.LayoutIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateTimeItem(
    id: String? = null,
    private val data: DateTimeItemProvider.Data,
) : TitledSection<DateTimeItem.DateTimeViewHolder>(
    id = id
) {

    companion object {}

    override val title : String = AppUtils.resString(AppStrings.dateTimeTitle)

    override val layoutRes: Int
        get() = LayoutIds.dateTimeItem

    private val prefs = AppHolder.service.getTopicManager()

    @CallSuper
    override fun bindContent(holder: DateTimeViewHolder) {
        super.bindHeader(holder)
        val binding = holder.binding

        // The zone is read again on every bind, so a zone change on the device shows up on the
        // next bind.
        val tz = TimeZone.getDefault()
        binding.timeZoneText.text = tz.displayNameWithOffset()
        // The 24-hour choice comes from the device setting and is captured once per bind; the time
        // listeners below reuse that value.
        val is24Hours = DateFormat.is24HourFormat(holder.rootView.context)

        binding.dateText.text = DateUtils2.formatDateDefault(data.date)
        binding.startTimeText.text = DateUtils2.formatTimeDefaultZone(data.startTime)
        binding.endTimeText.text = DateUtils2.formatTimeDefaultZone(data.endTime)
        binding.dateText.setOnClickListener { showDatePicker(binding) }
        // Each time field passes its own Date and callback, so one showTimePicker serves both
        // start and end.
        binding.startTimeText.setOnClickListener { showTimePicker(binding, data.startTime, is24Hours, data.onStartTimeChanged) }
        binding.endTimeText.setOnClickListener { showTimePicker(binding, data.endTime, is24Hours, data.onEndTimeChanged) }
    }

    private fun showDatePicker(binding: DateTimeItemBinding) {
        // The calendar starts from data.date so the picker opens on the current value, and the
        // fields the picker does not set keep their values in the result.
        val myCalendar = Calendar.getInstance()
        myCalendar.time = data.date

        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar.set(year, monthOfYear, dayOfMonth)
            data.onDateChanged(myCalendar.time)
        }

        DatePickerDialog(
            binding.root.context,
            StyleIds.PickerTheme,
            dateSetListener,
            myCalendar.get(Calendar.YEAR),
            myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun showTimePicker(binding: DateTimeItemBinding, time: Date, is24Hours: Boolean, onTimeChanged: (Date) -> Unit) {
        val myCalendar = Calendar.getInstance()
        myCalendar.time = time

        val timeSetListener = TimePickerDialog.OnTimeSetListener { view, hour, minute ->
            myCalendar.set(Calendar.HOUR_OF_DAY, hour)
            myCalendar.set(Calendar.MINUTE, minute)
            onTimeChanged(myCalendar.time)
        }

        TimePickerDialog(
            binding.root.context,
            StyleIds.PickerTheme,
            timeSetListener,
            myCalendar.get(Calendar.HOUR_OF_DAY),
            myCalendar.get(Calendar.MINUTE),
            is24Hours ).show()
    }

    override fun createViewHolder(view: View) : DateTimeViewHolder {
        val binding = DateTimeItemBinding.bind(view)
        return DateTimeViewHolder(binding)
    }

    /**
     * Returns true whatever the data holds.
     */
    override fun hasContent(): Boolean = true

    class DateTimeViewHolder(val binding: DateTimeItemBinding) : TitledViewHolder(binding.root)
}
