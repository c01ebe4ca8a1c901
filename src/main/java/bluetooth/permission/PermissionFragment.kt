/*
 * Runs one permission request from the PermissionItem in the arguments and reports it to two
 * activity-scoped view models. onCreateView announces the current permission, builds a tracker
 * that watches the view lifecycle, and wires the two texts. A tap on the allow text goes to
 * requestPermission, which either reports a grant at once or launches the system request.
 * onPermissionResult records that answer and turns it into a grant or into a warning with a
 * settings snackbar. The tracker's resume callback checks again, so a permission given in the
 * settings also counts. Every callback needs the tracker that onCreateView sets.
 */
package bluetooth.permission

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.permission2.PermissionTracker
import app.ui.binding.ConstraintScreenBinding
import dagger.hilt.android.AndroidEntryPoint
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionItem
import permission.state.PermissionEvent
import permission.state.PermissionWarningUpdate
import permission.viewmodel.PermissionCoordinatorViewModel
import permission.viewmodel.PermissionHandlingViewModel

/**
 * One page of the permission flow: it shows the item's images and texts, asks Android for the
 * permissions of the item's type when the allow text is tapped, and reports the outcome to the
 * coordinator. Bluetooth below Android 12 has its own page, BluetoothPermissionFragment.
 */
@AndroidEntryPoint
class PermissionFragment : BasePermissionFragment() {

    /**
     * Set again on each onCreateView; the callbacks below read it, so reaching them before the
     * first view exists throws.
     */
    private lateinit var permissionHelper: PermissionTracker

    /**
     * Activity-scoped, so every page shares it: this one receives the warning updates, the next
     * one the flow events.
     */
    private val viewModel: PermissionHandlingViewModel by activityViewModels()
    private val permissionViewModel: PermissionCoordinatorViewModel by activityViewModels()

    /**
     * Read from the bundle on every access rather than cached; a missing item throws, so the
     * fragment has to come from newInstance.
     */
    private val item: PermissionItem
        get() = BundleCompat.getParcelable(requireArguments(), ARG_ITEM, PermissionItem::class.java)
            ?: throw IllegalStateException("PermissionFragment needs a PermissionItem, see newInstance")

    // Registered while the fragment is created, as the Activity Result API requires.
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { onPermissionResult(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // A local copy keeps the getter from reading the bundle again for each use below.
        val item = item
        // Sent before the view is built, so the coordinator knows the current type and whether it
        // may be cancelled.
        permissionViewModel.onEvent(PermissionEvent.UpdateCurrentPermission(item.permissionType, item.cancelable))
        // Coming back from the system settings with the permission given ends the page.
        permissionHelper = permissionHelperFactory.create(onResumeAction = ::onResumed)
        // Tied to the view's lifecycle, not the fragment's; each new view gets a new tracker and
        // observer.
        viewLifecycleOwner.lifecycle.addObserver(permissionHelper)

        val binding = ConstraintScreenBinding.inflate(inflater, container, false)
        binding.imageOne.setImageResource(item.imageResId)
        binding.imageTwo.setImageResource(item.overlayResId)
        binding.footerText.text = getString(item.description)
        // The title and subtitle views act as the allow and show-more buttons.
        binding.titleText.text = getString(item.allowButtonText)
        binding.subtitleText.text = getString(item.showMoreButtonText)
        binding.titleText.setOnClickListener { requestPermission() }
        binding.subtitleText.setOnClickListener {
            permissionViewModel.onEvent(PermissionEvent.OnShowMoreButtonClicked(item.permissionType))
        }
        return binding.root
    }

    private fun onResumed() {
        // A callback that comes after detach finds no context and does nothing.
        val context = context ?: return
        if (permissionHelper.isPermissionGranted(context, item.permissionType)) {
            onPermissionGranted()
        }
    }

    private fun requestPermission() {
        val context = requireContext()
        // A permission that is already granted is reported without launching the system request.
        if (permissionHelper.isPermissionGranted(context, item.permissionType)) {
            onPermissionGranted()
            return
        }
        permissionLauncher.launch(permissionHelper.getPermissionStrings(context, item.permissionType).toTypedArray())
    }

    private fun onPermissionResult(result: Map<String, Boolean>) {
        val item = item
        // An empty result map falls back to the tracker's own check; otherwise every requested
        // permission must be true, so {A=true, B=false} counts as refused.
        val granted = if (result.isEmpty()) permissionHelper.isPermissionGranted(requireContext(), item.permissionType) else result.values.all { it }
        // Recorded before the branch, so grants and refusals are both tracked; the last argument
        // is true on refusal.
        permissionHelper.trackPermissionStates(listOf(item.permissionType), requireContext(), !granted)
        if (granted) {
            onPermissionGranted()
            return
        }
        // A refusal keeps the page and offers the app's system settings, where the permission can
        // still be given.
        viewModel.onEvent(PermissionWarningUpdate.UpdateShouldShowRationalWarningMessage(true))
        permissionViewModel.onEvent(
            PermissionEvent.ShowSnackbar(item.snackbarMessage, item.snackbarActionText) { openAppSettings() }
        )
    }

    private fun onPermissionGranted() {
        // Tells the coordinator this type is allowed and clears any warning that an earlier
        // refusal raised.
        permissionViewModel.onEvent(PermissionEvent.PermissionAllowed(item.permissionType))
        viewModel.onEvent(PermissionWarningUpdate.NoWarning)
    }

    private fun openAppSettings() {
        // Skips quietly when the snackbar action fires after detach.
        val context = context ?: return
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        )
    }

    companion object {
        /**
         * The key of the parcelable item in the arguments; the item getter reads it back through
         * BundleCompat.
         */
        private const val ARG_ITEM = "permission_item"

        fun newInstance(item: PermissionItem): PermissionFragment =
            PermissionFragment().apply { arguments = bundleOf(ARG_ITEM to item) }
    }
}
