/*
 * Bluetooth step of a permission flow: on view creation it marks Bluetooth as the coordinator's
 * current permission, builds a lifecycle-aware helper, and wires the title to a system
 * enable-Bluetooth request and the subtitle to a show-more event. Both view models are
 * activity-scoped, so their state is shared with the activity and its other fragments. The warning
 * is cleared when the helper's callback finds Bluetooth enabled or when the enable request comes
 * back cancelled.
 */
package bluetooth.permission

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import app.permission2.PermissionTracker
import app.res.StringIds
import app.ui.binding.ConstraintScreenBinding
import dagger.hilt.android.AndroidEntryPoint
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import permission.state.PermissionEvent
import permission.state.PermissionWarningUpdate
import permission.viewmodel.PermissionCoordinatorViewModel
import permission.viewmodel.PermissionHandlingViewModel

@AndroidEntryPoint
class BluetoothPermissionFragment : BasePermissionFragment() {
    /**
     * Reassigned on every onCreateView, so it cannot be read before the first view is created.
     */
    private lateinit var permissionHelper: PermissionTracker

    private val viewModel: PermissionHandlingViewModel by activityViewModels()
    private val permissionViewModel: PermissionCoordinatorViewModel by activityViewModels()
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val enableBluetoothLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onEnableResult(it) }

    /**
     * Handed to the helper as its onResumeAction.
     */
    private val onPermissionRequested = {
        handlePermissionGranted()
    }

    private fun setupPermissionHelper() {
        permissionHelper = permissionHelperFactory.create(
            onResumeAction = onPermissionRequested
        )
        // Observing the view lifecycle binds the helper to this view instance rather than to the
        // fragment.
        viewLifecycleOwner.lifecycle.addObserver(permissionHelper)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        permissionViewModel.onEvent(PermissionEvent.UpdateCurrentPermission(PermissionType.BLUETOOTH, true))
        setupPermissionHelper()

        val binding = ConstraintScreenBinding.inflate(inflater, container, false)

        binding.footerText.text = AppUtils.resStringResolved(StringIds.bluetooth_permission_info)

        binding.titleText.setOnClickListener(::onEnableClicked)
        binding.subtitleText.setOnClickListener(::onPermissionClicked)

        return binding.root
    }

    private fun handlePermissionGranted() {
        // When Bluetooth is off, no event is sent and any existing warning stays.
        val isBluetoothEnabled = permissionHelper.isBluetoothEnabled(requireActivity())
        if (isBluetoothEnabled) {
            viewModel.onEvent(PermissionWarningUpdate.NoWarning)
        }
    }

    private fun requestBluetoothEnable() {
        val isBluetoothOff = permissionHelper.isBluetoothOff(requireActivity())
        // Compared with true so that both false and null skip the request.
        if (isBluetoothOff == true) {
            // Request user to enable it
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBluetoothLauncher.launch(enableBtIntent)
        }
    }

    private fun onEnableResult(result: ActivityResult) {
        // Other result codes, including RESULT_OK, send no event.
        if (result.resultCode == Activity.RESULT_CANCELED) {
            viewModel.onEvent(PermissionWarningUpdate.NoWarning)
        }
    }

    private fun onEnableClicked(view: View) {
        requestBluetoothEnable()
    }

    private fun onPermissionClicked(view: View) {
        permissionViewModel.onEvent(PermissionEvent.OnShowMoreButtonClicked(PermissionType.BLUETOOTH))
    }
}
