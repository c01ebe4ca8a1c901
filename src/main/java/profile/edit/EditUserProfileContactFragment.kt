/*
 * Shows the contact page of the profile editor as Compose content inside a fragment. onCreateView
 * returns an empty full-size ComposeView, and onViewCreated then fills it with a tree that
 * observes the view model's uiState. The content gets the stored contact values and the fields of
 * all contact pages. Edits and scroll-trigger consumption go back to the view model as events.
 * Tapping the country opens an item picker, whose result comes back through onItemPicked as a
 * country-code-only update.
 */
package profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import app.dialog.AppTheme
import app.profile.edit.EditUserProfileFieldUI
import app.profile.edit.EditUserProfilePageState
import app.profile.edit.ProfileEvent
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerContract
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerRequest
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

class EditUserProfileContactFragment : EditUserProfileContactFragmentBase() {

    companion object {
        fun create() = EditUserProfileContactFragment()
    }

    /**
     * Scoped to the host activity, so any fragment of the same activity that asks for this type
     * gets this same instance and its state.
     */
    private val viewModel: EditUserProfileViewModel by activityViewModels()

    /**
     * Registered in a field initializer because result launchers must be registered while the
     * fragment is being created, not later.
     */
    private val itemPickerLauncher: ActivityResultLauncher<ItemPickerRequest> =
        registerForActivityResult(ItemPickerContract()) {
            onItemPicked(it)
        }

    /**
     * The picked value is sent as the new country code, with no other contact fields set. A
     * cancelled pick (null) keeps the stored code.
     */
    private fun onItemPicked(result: String?) {
        viewModel.handle(
            ProfileEvent.ContactDataUpdated(
                countryCode = result
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With no attached context, no view is returned, and onViewCreated is then not called.
        val context = this.context ?: return null
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeView = view as? ComposeView ?: return
        // Ties disposal of the composition to the fragment's view lifecycle, so it is released
        // when the view is destroyed even if the fragment lives on.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            AppTheme {
                val pageState = viewModel.uiState.observeAsState()
                val data = pageState.value?.userProfile
                val status = pageState.value?.fieldStatus
                // A new derived state is built whenever the fieldStatus object changes. Inside,
                // reads of pageState also trigger recomputation.
                val fields by remember(status) {
                    derivedStateOf {
                        collectContactItems(pageState)
                    }
                }
                // The current code is handed to the picker, for example "de" gives ["de"]; with no
                // stored code the list is empty.
                val countryCodes = listOfNotNull(data?.countryCode)
                EditUserProfileContactContent(
                    phone = data?.phone,
                    address = data?.address,
                    areaCode = data?.areaCode,
                    city = data?.city,
                    countryCode = data?.countryCode,
                    demoProductConsentChecked = pageState.value?.demoProductConsentAccepted ?: false,
                    fields = fields,
                    onCountryClicked = { launchItemPicker(countryCodes) },
                    onUpdated = ::submitFieldUpdate,
                    scrollTo = pageState.value?.scrollToTrigger.takeIf { it?.pageType is UserProfilePageType.ContactPage },
                    consumeScrollTrigger = ::submitPageUpdate,
                )
            }
        }
    }

    // Fields of all contact pages, flattened into one list.
    private fun collectContactItems(pageState: State<EditUserProfilePageState?>): List<EditUserProfileFieldUI> {
        // Example: {ContactPage A: [f1, f2], other page: [f3], ContactPage B: [f4]} gives [f1, f2,
        // f4] in the map's iteration order. A null state or null map gives an empty list.
        return pageState.value?.fieldStatus?.filter {
            it.key is UserProfilePageType.ContactPage
        }?.values?.flatten().orEmpty()
    }

    private fun launchItemPicker(country: List<String>) {
        itemPickerLauncher.launch(
            ItemPickerRequest.CountryRequest(country)
        )
    }

    private fun submitFieldUpdate(event: ProfileEvent.ContactDataUpdated) {
        viewModel.handle(event)
    }

    private fun submitPageUpdate(event: ProfileEvent.ConsumeScrollTrigger) {
        viewModel.handle(event)
    }
}
