/*
 * Shows the attributes page of profile editing as Compose UI hosted in a fragment. onCreateView
 * only builds an empty full-size ComposeView, and onViewCreated fills it with content that reads
 * page state and answers from the activity-scoped profile view model and question sections from a
 * fragment-scoped attributes view model. Each user action from the content, including consuming a
 * scroll trigger, goes back to the profile view model's handle. The private helper picks the field
 * whose invalid question indices are highlighted.
 */
package profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.FormField
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

class EditUserProfileAttributesFragment : EditUserProfileAttributesFragmentBase() {
    companion object {
        fun newInstance() = EditUserProfileAttributesFragment()
    }

    /**
     * Scoped to the activity, so this state is shared with the other profile editing pages of the
     * same activity.
     */
    private val profileViewModel: EditUserProfileViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the questions live only as long as the fragment does.
     */
    private val attributesViewModel: EditUserProfileAttributesViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's returned view is discarded; only the ComposeView below is used.
        super.onCreateView(inflater, container, savedInstanceState)
        // Without an attached context no view is returned, and Android then skips onViewCreated.
        val context = context ?: return null
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? ComposeView)?.apply {
            // Disposes the composition when the fragment's view is destroyed, so it does not
            // outlive the view while the fragment sits on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val uiState by profileViewModel.uiState.observeAsState()
                    val sections by attributesViewModel.getQuestions().observeAsState()
                    val answers by profileViewModel.answersState.observeAsState()
                    val fieldStatus = uiState?.fieldStatus
                    // Keyed on fieldStatus, so the selected field is recomputed only when the
                    // field statuses change.
                    val selectedPage by remember(fieldStatus) {
                        derivedStateOf {
                            uiState.findSelectedPage()
                        }
                    }
                    // Answers with an option id become selected ids, and answers with a value
                    // become custom attributes. The list of all custom attributes appends
                    // answersState without removing duplicates. A scroll trigger is passed only
                    // when it targets an attributes page, otherwise null.
                    EditUserProfileAttributesContent(
                        selectedAttributeIds = uiState?.userProfile?.answers?.mapNotNull { it.userAnswerOptionId }
                            .orEmpty(),
                        selectedCustomAttributes = uiState?.userProfile?.answers?.filter { it.value != null }
                            .orEmpty(),
                        allCustomAttributes = uiState?.userProfile?.answers?.filter { it.value != null }
                            .orEmpty() + answers.orEmpty(),
                        questions = sections.orEmpty(),
                        invalidQuestionIndexes = selectedPage?.invalidQuestionIndices,
                        scrollTo = uiState?.scrollToTrigger?.takeIf { it.pageType is UserProfilePageType.AttributesPage },
                        onUpdated = { profileViewModel.handle(it) },
                        onClickAnswerOption = { profileViewModel.handle(it) },
                        onClearText = { profileViewModel.handle(it) },
                        consumeScrollTrigger = { profileViewModel.handle(it) }
                    )
                }
            }
        }
    }
}

// First user-questions field among the fields of the attributes pages.
private fun EditUserProfilePageState?.findSelectedPage(): EditUserProfileFieldUI? =
    this?.fieldStatus?.filterKeys { it is UserProfilePageType.AttributesPage }?.values?.flatten()
        ?.firstOrNull { it.field is FormField.UserQuestionsField }
