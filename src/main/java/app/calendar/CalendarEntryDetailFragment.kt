package app.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.viewModels
import app.backend.UserProfileRepository
import app.databinding.CalendarEntryDetailBinding
import app.extensions.setGone
import app.extensions.setVisible
import app.resources.AppStrings
import app.resources.R
import calendar3.CalendarEntryDetailPage
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntryParticipationStatus
import de.elmenex.messeapp.core.legacy.business.domain.model.MyCalendarEntryParticipation
import de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity
import javax.inject.Inject

open class CalendarEntryDetailFragment : CalendarEntryDetailHiltFragment() {

  override val layoutId: Int
        get() = R.layout.fragment_calendar_entry_detail

  @Inject
  lateinit var viewModelFactory: CalendarEntryDetailViewModel.AssistedFactory

  /**
   * The factory lambda runs only on first access to viewModel, so page must already be a non-null
   * CalendarEntryDetailPage by then, or the cast throws.
   */
  override val viewModel: CalendarEntryDetailViewModel by viewModels {
    val factoryClosure = { fragment: CalendarEntryDetailFragment ->
      CalendarEntryDetailViewModel.provideFactory(
        fragment.viewModelFactory,
        (fragment.page!! as CalendarEntryDetailPage).participation
      )
    }
    factoryClosure(this)
  }


  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Without a page or a signed-in profile the state is never observed and the screen stays
    // unbound.
    val page = page as CalendarEntryDetailPage? ?: return
    val userProfile = userProfileHelper.getProfile() ?: return
    val isOrganizer = page.participation.calendarEntry.organizer.id == userProfile.id
    // The menu is only requested once both page and profile exist, matching the early returns in
    // onCreateOptionsMenu.
    setHasOptionsMenu(true)

    val binding = CalendarEntryDetailBinding.bind(view)
    val state = viewModel.state2
    state.observe(viewLifecycleOwner) { state ->

      fun renderState(state: CalendarEntryDetailState) {
        // Both buttons are disabled before every render, so they stay disabled while loading and
        // for organizers; only bindParticipantView re-enables them.
        binding.acceptButton.isEnabled = false
        binding.btnDecline.isEnabled = false
        if (state.isLoading) {
          binding.groupProgress.setVisible()
          return
        }
        // A state with no participation ends the screen instead of rendering.
        if (state.calendarEntryParticipation == null) {
          closeScreen()
          return
        } else {
          state.showQueued(requireContext())

          binding.groupProgress.setGone()
          // The page keeps the latest participation so the menu, edit screen and calendar export
          // use rendered data, not the initial one.
          page.participation = state.calendarEntryParticipation
          viewModel.onStateRendered()

          if (isOrganizer) {
            binding.bindOrganizerView()
          } else {
            binding.bindParticipantView(page.participation)
          }
        }
      }

      renderState(state)

    }

  }


  @Inject
  lateinit var userProfileHelper: UserProfileRepository

  @Deprecated("Deprecated in Java")
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)

    val page = page as CalendarEntryDetailPage? ?: return
    val userProfile = userProfileHelper.getProfile() ?: return
    // The edit item is hidden unless the current user is the entry's organizer.
    val isMine = page.participation.calendarEntry.organizer.id == userProfile.id
    inflater.inflate(R.menu.calendar_entry_detail, menu)
    if (!isMine) {
      menu.findItem(R.id.menu_edit).isVisible = false
    }

  }

  @Deprecated("Deprecated in Java")
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == R.id.menu_edit) {
      openEditScreen()
      return true
    }
    // This action is not consumed here; the result comes from super.
    if (item.itemId == R.id.menu_add_to_calendar) {
      addToCalendar()
    }
    return super.onOptionsItemSelected(item)
  }

  private fun addToCalendar() {
    val page = page as CalendarEntryDetailPage? ?: return
    val calendarParticipation = page.participation
    val calendarEntry = calendarParticipation.calendarEntry
    val start = calendarEntry.start.time
    val end = calendarEntry.end.time
    val title = calendarEntry.title
    val description = calendarEntry.description
    val intent = Intent(Intent.ACTION_EDIT)
      .setType("vnd.android.cursor.item/event")
      .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
      .putExtra(CalendarContract.Events.ALL_DAY, false)
      .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
      .putExtra(CalendarContract.Events.TITLE, title)
      .putExtra(CalendarContract.Events.DESCRIPTION, description)
      .putExtra(CalendarContract.Events.EVENT_LOCATION, calendarEntry.location?.name)

    startActivity(intent)
  }


  /**
   * Registered as a property initializer because the launcher must exist before the fragment is
   * created.
   */
  private val editEntryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
    if (result.resultCode == Activity.RESULT_OK) {
      // An OK result that carries no parsable entry is ignored.
      val editedCalendarEntry = EditCalendarEntryActivity.parseResult(result)
      if (editedCalendarEntry != null) {
        viewModel.onEvent(CalendarEntryUpdate.UpdateCalendarEntry(editedCalendarEntry))
      }
    }
  }

  private fun openEditScreen() {
    val page = page as CalendarEntryDetailPage? ?: return
    val calendarEntry = page.participation.calendarEntry
    val context = context ?: return
    EditCalendarEntryActivity.startForResult(editEntryLauncher, context, calendarEntry.toEditable())
  }

  private fun showDeclineDialog() {
    val declineView = LayoutInflater.from(context).inflate(R.layout.dialog_decline_reason, null)
    val editText = declineView.findViewById<EditText>(R.id.edit_decline_message)
    AlertDialog.Builder(context ?: return)
      .setTitle(AppStrings.declineDialogTitle)
      .setMessage(AppStrings.declineDialogMessage)
      .setView(declineView)
      .setPositiveButton(AppStrings.declineDialogPositive) { dialog, _ ->
        viewModel.onEvent(CalendarEntryUpdate.UpdateParticipationStatus(CalendarEntryParticipationStatus.DECLINED, editText.text.toString()))
      }
      .setNegativeButton(AppStrings.declineDialogNegative) { dialog, _ ->
        // no-op
      }.show()
  }

  private fun showConfirmationDialog() {
    AlertDialog.Builder(context ?: return)
      .setTitle(AppStrings.leaveDialogTitle)
      .setMessage(AppStrings.leaveDialogMessage)
      .setPositiveButton(AppStrings.leaveDialogPositive) { dialog, _ ->
        viewModel.onEvent(CalendarEntryUpdate.NoChange)
      }
      .setNegativeButton(AppStrings.leaveDialogNegative) { dialog, _ ->
        // no-op
      }.show()
  }

  private fun CalendarEntryDetailBinding.bindOrganizerView() {
    groupInvitee.setGone()
    groupOrganizer.setVisible()
    leaveButton.setOnClickListener { showConfirmationDialog() }
  }

  private fun CalendarEntryDetailBinding.bindParticipantView(participation: MyCalendarEntryParticipation) {
    groupInvitee.setVisible()
    groupOrganizer.setGone()

    // Each button is disabled only for the status it would set: an ACCEPTED entry can still be
    // declined, and a DECLINED one can still be accepted.
    val enabled = participation.status != CalendarEntryParticipationStatus.DECLINED
    val acceptEnabled = participation.status != CalendarEntryParticipationStatus.ACCEPTED
    acceptButton.isEnabled = acceptEnabled
    btnDecline.isEnabled = enabled
    // btnDecline's child views are toggled too, so its contents match its enabled state.
    btnDecline.children.forEach {
      it.isEnabled = enabled
    }

    acceptButton.setOnClickListener {
      viewModel.onEvent(CalendarEntryUpdate.UpdateParticipationStatus(CalendarEntryParticipationStatus.ACCEPTED))
    }

    btnDecline.setOnClickListener {
      showDeclineDialog()
    }
  }

}
