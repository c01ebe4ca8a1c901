package profile.edit

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import app.dialog.AppTheme
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerListContract
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerRequest
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import app.profile.edit.ProfileEvent

/**
 * Fragment for the "Basic Info" page of the user profile.
 *
 * Responsibilities:
 * - Reads UI state from [EditUserProfileViewModel] via ComposeView (UI presentation only).
 * - Forwards user actions (ImageUpdated, ImageDeleted, BasicDataUpdated) to the ViewModel.
 * - Launches pickers (image picker, item picker for languages) in response to UI actions.
 */
class EditProfileBasicInfoFragment : EditProfileBasicInfoFragmentBase() {

    /**
     * Scoped to the host activity, so this fragment shares one EditUserProfileViewModel instance
     * with any other fragment of the same activity, and its state outlives this fragment's view.
     */
    private val profileViewModel : EditUserProfileViewModel by activityViewModels()

    // Launchers
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onImagePicked(uri) }

    /**
     * Registered in a property initializer so registration happens before the fragment starts, as
     * the result API requires; both launchers deliver their results to the handlers below.
     */
    private val itemPickerLauncher = registerForActivityResult(ItemPickerListContract()) { result ->
        onItemsPicked(result)
    }

    // ---------------------------------------------------------------------------------------------
    // Image picker helpers
    // ---------------------------------------------------------------------------------------------

    private fun showImageSourceDialog() {
        // Returns without showing anything when the fragment is not attached to a context.
        val ctx = context ?: return
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle(StringIds.profileImageDialogTitle)
        // Position matters here: onImageSourceSelected maps index 0 to delete and index 1 to
        // select, so reordering these entries means changing that when as well.
        val options = arrayOf<CharSequence>(
            AppUtils.resString2(StringIds.profileImageDelete),
            AppUtils.resString2(StringIds.profileImageSelect)
        )
        // Tapping a list item both dismisses the dialog and reports the tapped index as which.
        builder.setItems(options) { dialog, which -> onImageSourceSelected(dialog, which) }
        builder.create().show()
    }

    private fun onImageSourceSelected(dialog: DialogInterface, which: Int) {
        // Only indexes 0 and 1 exist in the dialog; any other value falls through and does
        // nothing.
        when (which) {
            0 -> {
                // Deletion goes straight to the ViewModel with a Unit payload, and no picker is
                // opened.
                profileViewModel.handle(ProfileEvent.ProfileImageDeleted(Unit))
            }
            1 -> {
                imagePickerLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
            }
        }
    }

    /** Called when user returns from image picker. null if they cancelled. */
    private fun onImagePicked(uri: Uri?) {
        // A cancelled picker gives null, so no event is sent and the stored image stays as it is.
        if (uri == null) return
        profileViewModel.handle(ProfileEvent.ProfileImageUpdated(uri))
    }

    /** Called when user returns from language picker. null if they cancelled. */
    private fun onItemsPicked(result: List<String>?) {
        // Only a null result is dropped; an empty list is still forwarded as the new languages
        // value.
        if (result == null) return
        profileViewModel.handle(ProfileEvent.BasicDataUpdated(languages = result))
    }

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With no context this returns null, and then there is no view, so onViewCreated is not
        // called for it.
        val ctx = context ?: return null
        // The fragment's whole UI is this single ComposeView; its content is set later in
        // onViewCreated.
        return ComposeView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns quietly if the view is not the ComposeView built in onCreateView.
        val composeView = view as? ComposeView ?: return
        composeView.apply {
            // Dispose the composition when the view's lifecycle is destroyed
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    // Observe UI state
                    val uiState by profileViewModel.uiState.observeAsState()
                    // scrollToTrigger is only passed on when its pageType is a BasicInfoPage,
                    // otherwise null, so triggers for other pages are not consumed here; consuming
                    // one sends the given event to the ViewModel through submitProfileUpdate.
                    val userProfile = uiState?.userProfile
                    val basicDataFieldStatus = uiState?.fieldStatus

                    // Keyed on the fieldStatus map, so a new derived list is built whenever that
                    // map changes. Example: entries BasicInfoPage → [a, b] and another page → [c]
                    // give [a, b]; several BasicInfoPage keys are concatenated in the map's
                    // iteration order.
                    val basicInfoFieldItems by remember(basicDataFieldStatus) {
                        derivedStateOf {
                            // A null state or null map gives an empty list of fields.
                            val fieldStatusMap = uiState?.fieldStatus ?: return@derivedStateOf emptyList()

                            // All fields of the basic info pages, in one flat list
                            fieldStatusMap.entries
                                .filter { it.key is UserProfilePageType.BasicInfoPage }
                                .flatMap { it.value }

                        }
                    }

                    // Launch EditUserProfileBasicInfoContent() composable
                    EditUserProfileBasicInfoContent(
                        imageUrl = userProfile?.logoUrl,
                        firstName = userProfile?.firstName,
                        email = userProfile?.lastName,
                        jobTitle = userProfile?.position,
                        company = userProfile?.company,
                        infoText = userProfile?.infotext,
                        languages = userProfile?.languages ?: emptyList(),
                        fields = basicInfoFieldItems,

                        onProfileIconClicked = { onLogoClick(userProfile) },
                        onTextInputUpdated = { event -> submitItemSelection(event) },
                        onLanguagesClicked = { launchLanguagePicker(userProfile) },
                        scrollToTrigger = uiState?.scrollToTrigger
                            ?.takeIf { it.pageType is UserProfilePageType.BasicInfoPage },
                        consumeScrollTrigger = { event -> submitProfileUpdate(event) }
                    )
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Private helpers called from the Compose lambdas
    // ---------------------------------------------------------------------------------------------

    /** Opens the image picker directly if there is no logo yet, otherwise offers delete or replace. */
    private fun onLogoClick(userProfile: UserProfile?) {
        // A null profile or a null or empty logoUrl, for example "", opens the picker directly;
        // there is nothing to delete.
        if (userProfile?.logoUrl.isNullOrEmpty()) {
            imagePickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        } else {
            showImageSourceDialog()
        }
    }

    /**
     * The current languages, null when no profile is loaded, go into the request; the chosen list
     * returns through onItemsPicked.
     */
    private fun launchLanguagePicker(userProfile: UserProfile?) {
        itemPickerLauncher.launch(
            ItemPickerRequest.LanguageRequest(userProfile?.languages)
        )
    }

    /**
     * Backs the consumeScrollTrigger callback and forwards the event unchanged.
     */
    private fun submitProfileUpdate(event: ProfileEvent) {
        profileViewModel.handle(event)
    }

    /**
     * Backs the onTextInputUpdated callback and forwards the text-input event unchanged to the
     * same handle method.
     */
    private fun submitItemSelection(event: ProfileEvent) {
        profileViewModel.handle(event)
    }

    /**
     * create() returns a new fragment with no arguments set; all of its data comes from the
     * activity-scoped ViewModel.
     */
    companion object Factory {
        fun create(
        ): EditProfileBasicInfoFragment = EditProfileBasicInfoFragment()
    }
}
