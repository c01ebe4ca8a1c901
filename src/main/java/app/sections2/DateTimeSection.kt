/*
 * Fills a profile-header layout with a calendar entry's title, its date and time range, and the
 * device's time zone. An optional note is shown in an info group. After the note is laid out, the
 * icon's top margin is set to zero if the note fits on one line. Companion helpers keep the
 * formatting and margin logic out of bindContent.
 */
package app.sections2

import android.view.View
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout

import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.extensions.displayNameWithOffset
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import app.res.MainResourceIds
import app.ui.binding.ProfileHeaderBinding

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2

import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

import sectionblocks.CalendarEntryBlock.CalendarEntryData

class DateTimeSection(
    id: String? = null,
    private val data: CalendarEntryData
) : SectionItem<DateTimeSection.ViewHolder>(id) {

    override val layoutRes = MainResourceIds.profile_header

    companion object {
        private fun removeTopMargin(binding: ProfileHeaderBinding) {
            // Only a one-line note changes the margin; with a longer note the icon keeps its
            // layout margin.
            if (binding.countText.lineCount == 1) {
                val view = binding.icon
                val params = view.layoutParams as? ConstraintLayout.LayoutParams
                params?.topMargin = 0
                view.layoutParams = params
            }
        }

        /**
         * Joins the formatted start date and the range with a newline and leaves out empty parts.
         * For example, if formatDate returns an empty string, only the range is returned, with no
         * leading newline.
         */
        private fun formatDateRange(startTime: Date, endTime: Date): String {
            val strTime = DateUtils2.formatDate(startTime, false)
            val strRange = AppUtils.formatDateRange(startTime, endTime)
            val items = ArrayList<CharSequence>()
            if (strTime.length > 0) items.add(strTime)
            if (strRange.length > 0) items.add(strRange)
            return AppUtils.join("\n",items)
        }
    }

    @CallSuper
    override fun bindContent(holder: ViewHolder) {
        val binding = holder.binding

        binding.nameText.setTextOrGone(data.title)
        binding.subtitleText.text = formatDateRange(data.startTime, data.endTime)
        // This is the device's default zone, not one stored with the entry; it is shown as a name
        // with its offset.
        binding.timeText.text = TimeZone.getDefault().displayNameWithOffset()

        // A null or empty note hides the whole info group, so no post is scheduled.
        if (data.note.isNullOrEmpty()) {
            binding.infoGroup.setGone()
        } else {
            binding.infoGroup.setVisible()
            binding.countText.text = data.note

            // the line count is only known once the text has been laid out
            binding.countText.post {
                removeTopMargin(binding)
            }
        }
    }

    override fun createViewHolder(view: View) = ViewHolder(ProfileHeaderBinding.bind(view))

    class ViewHolder(val binding: ProfileHeaderBinding) : SectionViewHolder(binding.root)

    override fun hasContent() = true
}
