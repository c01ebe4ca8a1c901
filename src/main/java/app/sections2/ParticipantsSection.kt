/*
 * Renders calendar participants as cells of a CellSection driven by ParticipantsSectionData. The
 * view mode chooses the item limit, the section layout and the extra setup in bindContent. The
 * optional callbacks in the data decide whether the add, availability, show-all and remove
 * controls respond or appear. bindCell hides every status view before showing at most one
 * participation status and one availability status. That way a view shown for an earlier entity
 * bound to the same cell view does not stay visible.
 */
package app.sections2

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.garrorel.CellSection
import app.garrorel.CellSection.CellViewHolder
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageItem
import app.ui.binding.CardSectionBinding
import app.ui.binding.CardWithLinearBinding
import app.ui.binding.ProgressHeaderBinding
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryAvailabilityStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import sectionblocks.CalendarParticipantsSection.CalendarEntryParticipant
import sectionblocks.CalendarParticipantsSection.ParticipantsSectionData
import sectionblocks.CalendarParticipantsSection.ViewMode

/**
 * Displays a list of participants. Optionally shows controls for displaying the participant
 * availability and for deleting participants. Clicks on users are handled in [onCellClick]
 * when the section data allows it.
 */
class ParticipantsSection(
    id: String? = null,
    private val data: ParticipantsSectionData,
) : CellSection<CalendarEntryParticipant>(
        id,
        limit = if (data.viewMode == ViewMode.EDIT_INVITEES_CAPPED) MAX_ITEMS_SHOWN else 100,
    ) {
    companion object {
        /**
         * Cell cap used only in capped mode; every other mode passes a limit of 100.
         */
        private const val MAX_ITEMS_SHOWN = 4
    }

    private val header = data.sectionTitle
    /**
     * Layout resource returned by layoutRes. Capped mode uses section_participants_capped, and
     * every other mode keeps the parent's layout. It is computed once at construction.
     */
    private val maxRows =
        if (data.viewMode == ViewMode.EDIT_INVITEES_CAPPED) {
            app.res.MainResourceIds.section_participants_capped
        } else {
            super.layoutRes
        }

    private val participants = data.users

    override val title: String = header

    override fun bindContent(holder: CellViewHolder) {
        // Runs on every bind, so visibility and listeners are recomputed from the current data
        // each time.
        when (data.viewMode) {
            ViewMode.EDIT_INVITEES_CAPPED -> {
                CardSectionBinding.bind(holder.rootView).apply {
                    // The add card shows only when a callback exists, and the listener's safe call
                    // makes a tap with no callback do nothing.
                    cardAddParticipants.isVisible = data.onAddParticipantsButtonClicked != null
                    leftPanel.setOnClickListener { data.onAddParticipantsButtonClicked?.invoke() }
                    // Needs at least one user and a callback. With an empty list the button stays
                    // hidden even if the callback is set.
                    btnCheckAvailability.isVisible = data.users.isNotEmpty() && data.onCheckAvailabilityButtonClicked != null
                    btnCheckAvailability.setOnClickListener { data.onCheckAvailabilityButtonClicked?.invoke() }
                }
            }

            ViewMode.EDIT_INVITEES_FULL -> {
                // If the layout params are not RecyclerView.LayoutParams, the safe cast gives null
                // and the margin is left unchanged.
                val params = CardWithLinearBinding.bind(holder.rootView).cardContent.layoutParams as? RecyclerView.LayoutParams
                params?.topMargin = 0
            }

            else -> Unit
        }
        super.bindContent(holder)
    }

    override fun bindShowAllButton(showAllTextView: TextView) {
        // Shown only when items exceed the limit. For example, 5 participants in capped mode
        // (limit 4) show it and 4 hide it. Other modes need more than 100.
        if (items.size > limit) {
            showAllTextView.setOnClickListener { data.onShowAllInviteesButtonClicked?.invoke() }
            showAllTextView.setVisible()
        } else {
            showAllTextView.setGone()
        }
    }

    override val items: List<CalendarEntryParticipant> get() = participants

    override fun getShowAllAction(): PageItem = TODO("Implementation not necessary")

    override fun bindCell(
        cellView: View,
        entity: CalendarEntryParticipant,
    ) {
        val binding = ProgressHeaderBinding.bind(cellView)

        binding.iconView.setLogo(
            entity.user.pictureUrl,
            entity.user.name.firstOrNull() ?: '#',
        )
        binding.textSeventh.text = entity.user.name
        // Clear displayed status
        listOf(binding.textStatusAccepted, binding.textStatusDeclined, binding.textStatusPending).forEach { it.setGone() }
        // Availability views, including the progress indicator, are hidden first for the same
        // reason as the participation labels.
        listOf(
            binding.textAvailabilityStatusFree,
            binding.textAvailabilityStatusBusy,
            binding.textAvailabilityStatusUnknown,
            binding.availabilityProgress,
        ).forEach { it.setGone() }

        // Any status other than these three leaves all participation labels hidden.
        when (entity.participationStatus) {
            CalendarEntryParticipationStatus.REQUESTED -> binding.textStatusPending.setVisible()
            CalendarEntryParticipationStatus.ACCEPTED -> binding.textStatusAccepted.setVisible()
            CalendarEntryParticipationStatus.DECLINED -> binding.textStatusDeclined.setVisible()
            else -> Unit
        }
        when (entity.availabilityStatus) {
            CalendarEntryAvailabilityStatus.FREE -> binding.textAvailabilityStatusFree.setVisible()

            CalendarEntryAvailabilityStatus.BUSY -> binding.textAvailabilityStatusBusy.setVisible()

            CalendarEntryAvailabilityStatus.UNKNOWN -> binding.textAvailabilityStatusUnknown.setVisible()

            // LOADING shows the progress indicator instead of a text label.
            CalendarEntryAvailabilityStatus.LOADING -> binding.availabilityProgress.setVisible()

            else -> Unit
        }
        // The remove icon needs a callback, and a tap opens a confirmation dialog instead of
        // removing right away.
        if (data.onRemoveButtonPressed != null) {
            binding.imgRemove.setVisible()
            binding.imgRemove.setOnClickListener {
                showRemoveDialog(cellView.rootView.context, entity)
            }
        }
    }

    override fun onCellClicked(
        view: View,
        entity: CalendarEntryParticipant,
    ) {
        // Taps are ignored unless the data marks the section clickable.
        if (!data.clickable) return

        mservice.sessionStore.setUserId(entity.user.id).build().show()
    }

    override val layoutRes: Int get() = maxRows

    override fun getCellLayoutId(entity: CalendarEntryParticipant): Int = app.res.MainResourceIds.cell_participant

    /**
     * Capped mode reports content even when the participant list is empty.
     */
    override fun hasContent(): Boolean = super.hasContent() || data.viewMode == ViewMode.EDIT_INVITEES_CAPPED

    private fun showRemoveDialog(
        context: Context,
        participant: CalendarEntryParticipant,
    ) {
        // The remove callback runs only on confirm, with the participant captured when the cell
        // was bound. Cancel just closes the dialog.
        AlertDialog
            .Builder(context)
            .setMessage(app.res.StringIds.participant_remove_question)
            .setPositiveButton(
                app.res.StringIds.participant_remove_confirm,
            ) { _, _ -> data.onRemoveButtonPressed?.invoke(participant) }
            .setNegativeButton(
                app.res.StringIds.cancel,
            ) { _, _ -> }
            .show()
    }
}
