package de.elmenex.messeapp.core.legacy.ui.profile

import androidx.appcompat.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.backend.BackendHelper
import app.backend.OperationStatus
import app.backend.UserProfileRepository
import app.profile.edit.EditUserProfileSettingsAccessor
import dagger.hilt.android.lifecycle.withCreationCallback
import app.ui.binding.IncludeBinding
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.di3.CoroutineLogging
import resources.R

/**
 * Checks the login state and configuration before continuing to the profile editor.
 * Shows a dialog that closes the screen when a check fails.
 */
class LoadingEditUserProfileFragment : LoadingEditUserProfileFragmentInjectionBase(),
    CoroutineScope by CoroutineLogging.createLoggingScope("LoadingEditUserProfileFragment") {
    @Inject
    lateinit var editUserProfileConfig: EditUserProfileSettingsAccessor

    @Inject
    lateinit var appSettings: UserProfileRepository

    val navArgs: EditUserProfileFragmentArgs by navArgs()

    /**
     * Activity-scoped, so the factory runs only once per activity, with the nav args of whichever
     * fragment first touches it. A DEFAULT tab is passed on as null, meaning no initial tab.
     */
    private val viewModel: EditUserProfileViewModel by activityViewModels(extrasProducer = {
        defaultViewModelCreationExtras.withCreationCallback<EditUserProfileViewModel.ViewModelFactory> {
            it.create(
                showOnlyInterestsAndUserQuestions = navArgs.showOnlyInterestsAndUserQuestions,
                displayMode = navArgs.displayMode,
                initialTab = navArgs.initialTab.takeIf { tab -> tab != UserProfilePageType.Tab.DEFAULT },
            )
        }
    })

    /**
     * Initializes the fragment view for binding.
     *
     * @param inflater The LayoutInflater object to inflate views in the fragment.
     * @param container If non-null, this is the parent view for the fragment's UI.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = IncludeBinding.inflate(inflater, container, false)

        // Initialize the requested ViewModel.
        initViewModel()

        this.launch {
            val showTabs = shouldShowTabs()
            val askToLogInConfirm = shouldAskToComplete()

            // The overlay is shown only when a check or dialog follows. Otherwise the screen
            // navigates on at once with nothing to wait for.
            binding.itemInclude.progressOverlay.visibility = if (showTabs || askToLogInConfirm) View.VISIBLE else View.GONE

            // With tabs, the backend check has to succeed before editing.
            if (showTabs && BackendHelper.requestAppDevice() != OperationStatus.OK) {
                showExitDialog()
                return@launch
            }

            // Nothing more to check, continue right away.
            if (!askToLogInConfirm) {
                navigateToNextPage()
                return@launch
            }

            // Reached only when logged in and the config allows full editing. With tabs, this also
            // needs a pending login.
            val askForConsent = viewModel.fetchDemoProductConsent()

            // Continue only when the view model's check succeeds.
            if (askForConsent) {
                navigateToNextPage()
            } else {
                showExitDialog()
            }
        }

        return binding.root
    }

    /**
     * Creates the ViewModel right away.
     */
    private fun initViewModel() {
        // Reading the lazy delegate creates the view model here, so its factory arguments are
        // fixed before the coroutine calls fetchDemoProductConsent.
        viewModel
    }

    /**
     * Show the tabs only when:
     *  - The user is logged in.
     *  - Display mode is set to tabs.
     */
    private fun shouldShowTabs(): Boolean {
        val loggedIn = BackendHelper.isLoggedIn()
        val isTabs = navArgs.displayMode == EditUserProfilePageItem.DisplayMode.TABS
        return loggedIn && isTabs
    }

    /**
     * True when the user is logged in and the config does not restrict editing to interests and user questions.
     */
    private fun shouldAskToComplete(): Boolean {
        val loggedIn = BackendHelper.isLoggedIn()
        val showOnly = navArgs.showOnlyInterestsAndUserQuestions
        return loggedIn && !showOnly
    }

    /**
     * Navigates on to the next page, passing the same arguments.
     */
    private fun navigateToNextPage() {
        // The next page receives the unchanged displayMode, showOnlyInterestsAndUserQuestions and
        // initialTab, including a DEFAULT tab.
        findNavController().navigate(R.id.next_page_action, navArgs.toBundle())
    }

    /**
     * Shows a dialog that closes the host activity.
     */
    private fun showExitDialog() {
        // Not cancelable, so the only way out is the button, which finishes the host activity.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.exitDialogTitle)
            .setMessage(R.string.exitDialogMessage)
            .setCancelable(false)
            .setPositiveButton(R.string.exitDialogConfirm) { _, _ -> hostActivity.finish() }
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope, so a check still suspended in the coroutine does not go on to
        // navigate or show a dialog for a destroyed fragment.
        cancel()
    }

    companion object
}
