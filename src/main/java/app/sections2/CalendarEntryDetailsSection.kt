/*
 * Shows a calendar entry's location name in a toolbar-style layout under a title, and adds a badge
 * when the entry is virtual. Tapping the badge container sends the entry's action type and
 * parameter to the app action handler, tagged with the calendar-entry-details page kind. The
 * section counts as having content only when there is a location name or the entry is virtual.
 */
package app.sections2

import android.view.View

import app.garrorel.TitledSection
import app.extensions.resolveThemeAttributeData
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.StringIds
import app.ui.binding.ToolbarContainerBinding

import com.google.android.material.R

import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker

import sectionblocks.ActionSection.ActionData

class CalendarEntryDetailsSection(
    id: String? = null,
    private val data: ActionData
) : TitledSection<CalendarEntryDetailsSection.ViewHolder>(id) {

    override val layoutRes = MainResourceIds.a_three_lists

    /**
     * Resolved once, when the section is constructed.
     */
    override val title: String = AppUtils.resString2(StringIds.calendar_entry_location)

    /**
     * The tapped view is ignored; only the section's data decides which action is created.
     */
    private fun onDetailsClick(view: View) {
        AppHolder.service.actionHandler.createActionWithParam(
            AnalyticsTracker.PageKind.CALENDAR_ENTRY_DETAILS.toString(),
            data.actionType, data.actionParam
        )
    }

    override fun bindContent(holder: ViewHolder) {
        super.bindHeader(holder)
        val cb = holder.binding.toolbar

        cb.headlineText.setTextOrGone(data.locationName)
        cb.headlineText.setMaxLines(4)
        cb.sublineText.setGone()
        // Cleared on every bind so that binding the same holder again never stacks a second
        // virtual badge.
        cb.badgesLayout.removeAllViews()

        if (data.isVirtual) {
            // Colors come from the view's theme; colorOnSecondary is passed first and
            // colorSecondary fills the last two arguments.
            val secondaryColor = cb.root.context.resolveThemeAttributeData(R.attr.colorSecondary)
            val onSecondaryColor = cb.root.context.resolveThemeAttributeData(R.attr.colorOnSecondary)
            cb.badgesLayout.addStringResBadgeStyled(StringIds.location_virtual, onSecondaryColor, secondaryColor, secondaryColor)
        }


        cb.badgesContainer.setOnClickListener { onDetailsClick(it) }
        // This must follow setOnClickListener, which makes a view clickable; with ActionType.NONE
        // the container ends up not clickable.
        cb.badgesContainer.isClickable = data.actionType != ActionType.NONE
    }

    override fun createViewHolder(view: View) = ViewHolder(ToolbarContainerBinding.bind(view))

    class ViewHolder(val binding: ToolbarContainerBinding) : TitledSection.TitledViewHolder(binding.root)

    /**
     * Example: a null name and not virtual gives false; a virtual entry with a null name gives
     * true, so the headline is gone and only the badge shows.
     */
    override fun hasContent(): Boolean {
        return data.locationName != null || data.isVirtual
    }

    companion object
}
