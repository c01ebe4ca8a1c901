/*
 * Shows the socials page of the profile editor as Compose content inside a fragment. onCreateView
 * returns an empty full-size ComposeView, and onViewCreated fills it with content bound to a view
 * model scoped to the activity. Each emission of uiState recomposes the content with the profile's
 * social links, the field status of the socials page and any scroll trigger meant for this page.
 * Edits and consumed scroll triggers go back through viewModel.handle.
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
import app.dialog.AppTheme
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

internal class EditUserProfileSocialsFragment : EditUserProfileSocialsFragmentBase() {

    /**
     * Scoped to the activity, so every fragment of that activity that asks for this type gets the
     * same instance and the same uiState.
     */
    private val viewModel by activityViewModels<EditUserProfileViewModel>()

    companion object {
        fun newInstance(): EditUserProfileSocialsFragment {
            return EditUserProfileSocialsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With no attached context, no view is created and the content is never set.
        val ctx = context ?: return null
        return ComposeView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? ComposeView)?.apply {
            // Ties disposal of the composition to the view tree's lifecycle, so the content is not
            // kept past the destruction of the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val uiState by viewModel.uiState.observeAsState()
                    val userProfile = uiState?.userProfile

                    // Fields of the socials page, flattened into one list
                    val links by remember(uiState?.fieldStatus) {
                        // Keyed on the fieldStatus map, so the list is rebuilt only when that map
                        // changes. For example, a SocialsPage key with two fields plus another
                        // page with three fields yields only the two; a null uiState or map yields
                        // an empty list.
                        derivedStateOf {
                            uiState?.fieldStatus
                                ?.filterKeys { it is UserProfilePageType.SocialsPage }
                                ?.values
                                ?.flatten()
                                ?: emptyList()
                        }
                    }

                    EditUserProfileSocialsContent(
                        facebook = userProfile?.facebook,
                        twitter = userProfile?.twitter,
                        instagram = userProfile?.instagram,
                        xing = userProfile?.xing,
                        linkedin = userProfile?.linkedin,
                        youtube = userProfile?.youtube,
                        pinterest = userProfile?.pinterest,
                        tiktok = userProfile?.tiktok,
                        fields = links,
                        onUpdated = {
                            viewModel.handle(it)
                        },
                        scrollToTrigger = uiState?.scrollToTrigger?.takeIf {
                            // A trigger for any other page becomes null, so this page only scrolls
                            // for its own fields.
                            it.pageType is UserProfilePageType.SocialsPage
                        },
                        consumeScrollTrigger = {
                            viewModel.handle(it)
                        },
                    )
                }
            }
        }
    }
}
