/*
 * Shows the interests editing screen as Compose content inside a fragment. onCreateView returns an
 * empty full-size ComposeView, and onViewCreated fills it. The activity-scoped profile view model
 * supplies form state and the selected interest ids, while the fragment-scoped interests view
 * model supplies the list of interests to show. Derived state picks out the interests field's
 * validation entry and its minimum count, and interest clicks and scroll-trigger consumption go
 * back to the profile view model as events.
 */
package profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import app.profile.edit.FormField
import app.profile.edit.ProfileEvent
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

class EditUserProfileInterestsFragment : EditUserProfileInterestsFragmentBase() {

    companion object {
        operator fun invoke(): EditUserProfileInterestsFragment =
            EditUserProfileInterestsFragment()
    }

    /**
     * Scoped to the activity, so this instance outlives the fragment and is the same one every
     * fragment of that activity receives.
     */
    private val profileViewModel by activityViewModels<EditUserProfileViewModel>()
    private val interestsViewModel by viewModels<EditUserProfileInterestsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Whatever view the base class returns is discarded; only the ComposeView below is used.
        super.onCreateView(inflater, container, savedInstanceState)

        // Without a context no view is created and null is returned, so onViewCreated is not
        // called.
        return ComposeView(context ?: return null).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val composeView = view as? ComposeView ?: return

        // Ties disposal of the composition to the view's lifecycle owner, so it follows the
        // fragment's view rather than the fragment itself.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            AppTheme {
                val profileUiState by profileViewModel.uiState.observeAsState()
                val interests by interestsViewModel.getInterests().observeAsState()

                // Recomputed when fieldStatus changes: it keeps entries keyed by an InterestsPage,
                // flattens their lists and takes the first entry whose field is an InterestsField,
                // or null if there is none.
                val interestGroup by remember(profileUiState?.fieldStatus) {
                    derivedStateOf {
                        profileUiState?.fieldStatus
                            ?.filterKeys { it is UserProfilePageType.InterestsPage }
                            ?.values
                            ?.flatten()
                            ?.firstOrNull { it.field is FormField.InterestsField }
                    }
                }

                // Gives the minCount of a MinRequired flag, for example 3 when the flag is
                // MinRequired with minCount 3; any other flag, a missing field or a null group
                // gives 0.
                val selectedCount by remember(interestGroup) {
                    derivedStateOf {
                        (interestGroup?.field as? FormField.InterestsField)
                            ?.flag
                            ?.let { it as? FormField.MultiSelectField.MinRequired }
                            ?.minCount
                            ?: 0
                    }
                }

                // Missing data falls back to empty collections and no error, so the content
                // renders before the LiveData emits. A scroll trigger is passed on only when it
                // targets the interests page.
                EditUserProfileInterestsContent(
                    interests = interests ?: emptyList(),
                    selectedInterestIds = profileUiState?.userProfile?.interests ?: emptySet(),
                    selectedCount = selectedCount,
                    isError = interestGroup?.isInvalid ?: false,
                    onClickInterest = { interestId ->
                        profileViewModel.handle(ProfileEvent.InterestClicked(interestId))
                    },
                    scrollToTrigger = profileUiState?.scrollToTrigger
                        ?.takeIf { it.pageType is UserProfilePageType.InterestsPage },
                    consumeScrollTrigger = {
                        profileViewModel.handle(it)
                    },
                )
            }
        }
    }
}
