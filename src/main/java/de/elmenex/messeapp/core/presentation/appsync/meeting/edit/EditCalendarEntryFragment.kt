/*
 * Edits or creates a calendar entry by turning menu taps, back presses and picker-activity results
 * into EditEvent calls on an activity-scoped EditCalendarEntryViewModel. It renders
 * CalendarEditEffect values from that view model and from a fragment-scoped
 * EditCalendarEntrySectionsViewModel. Both view models are built from the same Params, read from
 * the "page_params" argument that newInstance sets, or a default Params if that argument is
 * absent. Effects are collected only while the view is resumed. UpdateSections rebuilds section
 * blocks, picker effects launch activities whose results come back as events, and navigation
 * effects close the fragment, return a result or ask before discarding changes.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.backend.UserProfileRepository
import app.res.StringIds
import databinding.ProgressBinding
import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.business.domain.model.User
import sectionblocks.SectionBlock
import fendenex.SectionsViewModel
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.locationpicker.PickLocationActivity
import de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserActivity
import de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityActivity
import de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityActivity_
import app.calendar.edit.CalendarEditEffect
import app.calendar.edit.EditCalendarEntryState
import app.calendar.edit.EditEvent
import app.extensions.getParcelableCompat
import kotlinx.coroutines.launch
import java.util.Date
import javax.inject.Inject
import kotlin.reflect.KClass
import resources.AppIds
import resources.AppLayouts
import resources.AppMenus
import resources.AppStrings
import sectionblocks.CalendarParticipantsSection
import ui.sections.SectionsEvent

open class EditCalendarEntryFragment : InjectedFragmentBase() {

    @Inject
    lateinit var userProfileRepository: UserProfileRepository

    @Inject
    lateinit var viewModelFactory: EditCalendarEntryViewModel.Factory

    @Inject
    lateinit var sectionsViewModelFactory: EditCalendarEntrySectionsViewModel.AssistedFactory

    private val layoutId = AppLayouts.editCalendarEntry

    /**
     * Resolved on first access, so arguments must already be attached; onViewCreated and both view
     * model factories read this same instance.
     */
    private val params by lazy { createParams() }

    /**
     * Fragment-scoped: a new sections view model is created for each fragment instance, while
     * viewModel below lives as long as the host activity and survives view recreation.
     */
    val sectionsViewModel by viewModels<EditCalendarEntrySectionsViewModel> { createSectionsViewModelFactory() }

    override fun getSectionsViewModel(): SectionsViewModel = sectionsViewModel
    val viewModel by activityViewModels<EditCalendarEntryViewModel> { createViewModelFactory() }

    /**
     * All three launchers are registered during construction, because the Activity Result API
     * requires registration before the fragment is created; each callback turns a result into a
     * view model event.
     */
    private val userPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onUserResult(it) }

    private val locationPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onLocationResult(it) }

    private val availabilityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onAvailabilityResult(it) }

    //region Lifecycle
    override val layoutResId: Int
        get() = layoutId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        hostActivity.bindLifecycle(viewLifecycleOwner)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(AppMenus.editCalendarEntry, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Save only forwards SavePressed; validation and closing come back later as effects, and
        // the item is still passed to super.
        if (item.itemId == AppIds.menuSave) {
            viewModel.onEvent(EditEvent.SavePressed)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        trackScreen()

        // The options menu, and so Save, is hidden when the screen shows participants only.
        setHasOptionsMenu(!params.showParticipantsOnly)

        // Both collectors start before the initial section rebuild below, so effects that rebuild
        // triggers are not missed once the view is resumed.
        observeSectionsViewEffect()
        observeViewEffect()

        // If the activity-scoped state already holds an entry, for example after the view is
        // recreated, the sections are rebuilt at once with CalendarParticipantsSection as the only
        // requested block class.
        viewModel.uiState.value?.let { state ->
            state.calendarEntry?.let { entry ->
                submitSections(
                    CalendarEditEffect.UpdateSections(
                        entry, listOf(CalendarParticipantsSection::class)
                    )
                )
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            bindLoading(view, state)
        }
    }

    private fun bindLoading(
        view: View,
        state: EditCalendarEntryState
    ) {
        // Expects the inflated layout to contain the progress group; the spinner is visible only
        // while state.isLoading is true.
        ProgressBinding.bind(view).groupProgress.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        state.showQueued(requireContext())
    }

    /**
     * Always vetoes the default back handling and hands the decision to the view model, which
     * answers with a Close or discard-dialog effect.
     */
    override fun isBackAllowed(): Boolean {
        viewModel.onEvent(EditEvent.BackPressed)
        return false
    }

    //endregion

    //region Event-Effect
    private fun observeViewEffect() = lifecycleScope.launch {
        // repeatOnLifecycle cancels collection when the view drops below RESUMED and restarts it
        // when the view resumes.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.effects.collect { handleViewEffect(it) }
        }
    }

    private fun observeSectionsViewEffect() = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            sectionsViewModel.getEvents().collect { handleViewEffect(it) }
        }
    }

    private fun trackScreen() {
        val trackingParams = TrackingParams(
            analyticsPageName = AnalyticsTracker.PageKind.CALENDAR_ENTRY_EDIT.toString(),
            analyticsPageType = AnalyticsTracker.ScreenType.CALENDAR_ENTRY_EDIT.toString(),
            analyticsPageContentType = AnalyticsTracker.ContentType.CALENDAR_ENTRY_EDIT.toString(),
            trackingItemId = params.calendarEntry?.id
                ?: AnalyticsTracker.SelectSource.NEW.toString()
        )
        AnalyticsTracker.getInstance().trackScreenView(trackingParams)
    }

    /**
     * Effects from both view models arrive here; TriggerEvent is how the sections view model
     * passes an event on to the main view model.
     */
    private fun handleViewEffect(effect: CalendarEditEffect) = when (effect) {
        is CalendarEditEffect.NavigatePage -> handleCloseEffect(effect)

        is CalendarEditEffect.OpenPickLocationActivity -> openLocationPicker(effect.location)
        is CalendarEditEffect.OpenPickUserActivity -> openUserPicker(effect.users, effect.limit)

        is CalendarEditEffect.OpenEditCalendarEntryAvailabilityActivity -> openAvailability(
            effect.userIds, effect.startDate
        )

        is CalendarEditEffect.UpdateSections -> submitSections(effect)
        is CalendarEditEffect.TriggerEvent -> viewModel.onEvent(effect.event)
    }

    private fun handleCloseEffect(effect: CalendarEditEffect.NavigatePage) =
        when (val type = effect.type) {
            CalendarEditEffect.Destination.Close -> close()
            is CalendarEditEffect.Destination.CloseWithResult -> {
                // If the host is not an EditCalendarEntryActivity, editActivity is null, so no
                // result is returned but the fragment still closes.
                editActivity?.returnResult(type.calendarEntry.toCalendarEntry())
                close()
            }

            CalendarEditEffect.Destination.DialogDiscardEdit -> showConfirmDialog(false)
            CalendarEditEffect.Destination.DialogDiscardCreate -> showConfirmDialog(true)

            is CalendarEditEffect.Destination.OpenParticipantList ->
                context?.let {
                    // Starts another EditCalendarEntryActivity for the same entry with the boolean
                    // set to true; nothing happens if the fragment is detached.
                    EditCalendarEntryActivity.start(it, type.calendarEntry, true)
                }
        }

    private fun submitSections(effect: CalendarEditEffect.UpdateSections) {
        sectionsViewModel.setEntry(effect.calendarEntry)
        // The cast is not checked at runtime because of type erasure, so every class in
        // blockClasses must really be a SectionBlock subtype.
        @Suppress("UNCHECKED_CAST")
        sectionsViewModel.handleEvent(
            SectionsEvent.RecreateBlockSections(effect.blockClasses as List<KClass<SectionBlock>>)
        )
    }

    private fun openAvailability(
        userIds: List<String>,
        startDate: Date
    ) {
        // The picked user ids go as a String array and the date as a Serializable extra;
        // onAvailabilityResult reads the reply through the activity's startDateFrom and
        // endDateFrom helpers.
        Intent(context, EditCalendarEntryAvailabilityActivity_::class.java)
            .putExtra("userIds", userIds.toTypedArray())
            .putExtra("startDate", startDate)
            .also { availabilityLauncher.launch(it) }
    }

    private fun openLocationPicker(location: Location?) =
        PickLocationActivity.launch(locationPickerLauncher, requireContext(), location)

    private fun openUserPicker(users: List<User>, limit: Int) =
        PickUserActivity.launch(userPickerLauncher, requireContext(), users, limit)

    private fun onAvailabilityResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        val startDate = EditCalendarEntryAvailabilityActivity.startDateFrom(result)
        val endDate = EditCalendarEntryAvailabilityActivity.endDateFrom(result)
        // A result is used only if both dates are present; a partial result is dropped without an
        // event.
        if (startDate == null || endDate == null) return
        viewModel.onEvent(EditEvent.UpdateDateAndTime(startDate, endDate))
    }

    private fun onLocationResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return

        // Cancelled pickers never reach this line, so only an OK result updates the location.
        val location = PickLocationActivity.parseResult(result)
        viewModel.onEvent(EditEvent.UpdateLocation(location))
    }

    private fun onUserResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return

        val users = PickUserActivity.parseResult(result)
        viewModel.onEvent(EditEvent.SetParticipations(users))
    }
    //endregion

    private fun showConfirmDialog(isCreateNew: Boolean): Boolean {
        // When the fragment is detached, no dialog is shown and true is returned instead of false.
        val context = context ?: return true
        // For example, isCreateNew = true picks the three discard-create strings, and false picks
        // the discard-edit ones from StringIds.
        val (title, message, positive) = if (isCreateNew) {
            Triple(
                AppStrings.discardCreateTitle,
                AppStrings.discardCreateMessage,
                AppStrings.discardCreatePositive
            )
        } else {
            Triple(
                StringIds.discardEditTitle,
                StringIds.discardEditMessage,
                StringIds.discardEditPositive
            )
        }
        AlertDialog.Builder(context)
            .setTitle(title).setMessage(message)
            .setPositiveButton(positive, ::onPositiveClick)
            .setNegativeButton(StringIds.cancel, ::onNegativeClick)
            .show()
        return false
    }

    /**
     * Cancel only dismisses the dialog, which AlertDialog buttons do by default, so the edit
     * continues.
     */
    private fun onNegativeClick(dialogInterface: DialogInterface, i: Int) {}
    /**
     * Confirming the discard closes without saving and without returning a result.
     */
    private fun onPositiveClick(dialogInterface: DialogInterface, i: Int) {
        close()
    }

    private fun createSectionsViewModelFactory() =
        EditCalendarEntrySectionsViewModel.provideFactory(sectionsViewModelFactory, params)

    private fun createViewModelFactory() =
        EditCalendarEntryViewModel.provideFactory(viewModelFactory, params)

    /**
     * Null when the fragment is hosted by any other activity type.
     */
    private val editActivity get() = hostActivity as? EditCalendarEntryActivity

    private fun close() = closeFragment()

    /**
     * The "page_params" key must match the one newInstance writes; a missing bundle or value
     * yields a default Params.
     */
    private fun createParams() =
        arguments?.getParcelableCompat("page_params", EditCalendarEntryActivity.Params::class.java)
            ?: EditCalendarEntryActivity.Params()

    companion object {
        // Creates the fragment with its Params already in the arguments, which the lazy params
        // property needs before the view models are created.
        fun newInstance(params: EditCalendarEntryActivity.Params) =
            EditCalendarEntryFragment().apply {
                arguments = bundleOf("page_params" to params)
            }
    }
}
