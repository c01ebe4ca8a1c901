/*
 * Shows a demo-product detail page as a Compose bottom sheet added to the host activity's content
 * view, not to the fragment's own view. The view model is built from the parent view model's
 * result flow and a launch flag read from the page's extra arguments. While the view is at least
 * started, the fragment collects the view model's state and events and opens a camera-permission
 * dialog when a check-in or check-out process reaches a scan step, or when an event asks for it.
 * The sheet is added in onViewCreated and removed in onDestroyView.
 */
package pelnenex

import detailpage.DetailPageFragment
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di3.CoroutineLogging
import app.dialog.AppTheme
import app.fragment3.PermissionCoordinatorFragment
import app.res.DimenResourceIds
import app.res.ResourceIdsPrimary
import app.viewmodel.withCreationCallback
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class DemoProductDetailPageFragment : DetailPageFragment(), CoroutineScope {
    /**
     * Coroutines launched with this fragment as the scope run in this logging scope's context.
     */
    private val logger = CoroutineLogging.createLoggingScope("DemoProductDetailPageFragment")
    override val coroutineContext: CoroutineContext
        get() = logger.coroutineContext

    private val viewModel: DemoProductViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback<DemoProductViewModel.Factory> {
                it.create(
                    demoProductFlow = requireViewModel().getResultFlow(),
                    launchProcessForScannedDemoProduct = pageParams.extraArgs?.getBoolean(
                        "launchProcessForScannedDemoProduct",
                    ) ?: false,
                )
            }
        },
    )

    // Compose view is added directly to the activity's content view.
    private var composeView: ComposeView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so the view model re-checks the permission state each time the
        // page returns to the foreground.
        viewModel.initPermissionState()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted when
            // it is started again.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Observe State for permission requests (e.g. scanning products)
                launch {
                    viewModel.state.collect { state ->
                        if (state is DemoProductSheetModel.CheckInOut && state.process != null) {
                            val process = state.process
                            // For example, a CheckIn process at the ScanUser step requests the
                            // permission. A process at any other step, or a state with no process,
                            // requests nothing.
                            if ((process.type is DemoProductSheetModel.CheckInOut.Process.ProcessType.CheckIn || process.type is DemoProductSheetModel.CheckInOut.Process.ProcessType.CheckOut)) {
                                if (process.currentStep is DemoProductSheetModel.CheckInOut.Process.ProcessStep.ScanProduct ||
                                    process.currentStep is DemoProductSheetModel.CheckInOut.Process.ProcessStep.ScanUser) {
                                    requestCameraPermission()
                                }
                            }
                        }
                    }
                }

                launch {
                    viewModel.events.collect { event ->
                        if (event == DemoProductEffect.RequestCameraPermission) {
                            requestCameraPermission()
                        }
                    }
                }
            }
        }

        // Add Compose sheet
        context?.let { ctx ->
            composeView = ComposeView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                setContent {
                    AppTheme {
                        DemoProductBottomSheet(viewModel = viewModel)
                    }
                }
            }
            // Without a host activity or content view, the sheet is created but never attached.
            hostActivity?.findViewById<ViewGroup>(android.R.id.content)?.addView(composeView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val rootView = requireActivity().findViewById<ViewGroup>(android.R.id.content)
        // The sheet lives in the activity's content view, outside the fragment's view, so it must
        // be removed here or it would stay on screen. Clearing the field lets the next
        // onViewCreated build a new sheet.
        composeView?.let { rootView.removeView(it) }
        composeView = null
    }

    private fun requestCameraPermission() {
        // The child fragment manager ties the dialog to this fragment. With cancelable false, the
        // dialog cannot be dismissed without a choice.
        PermissionCoordinatorFragment.showPermissionDialogWithOptions(
            childFragmentManager,
            listOf(
                PermissionCoordinatorItem(
                    permissionType = PermissionType.CAMERA_SCAN,
                    cancelable = false,
                ),
            ),
        )
    }

    override fun onPrepareMenu(menu: Menu) {
    }

    override fun onCreateMenu(
        menu: Menu,
        menuInflater: MenuInflater,
    ) {
        // Clearing first leaves only the items inflated here in the menu.
        menu.clear()
        menuInflater.inflate(DimenResourceIds.demo_product_detail_menu, menu)
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the route item as handled. Every other item ID goes to the base
            // class.
            ResourceIdsPrimary.action_open_route -> {
                // Opens the routing page of the hall plan.
                pageManager.mapView.build().open()
                true
            }
            else -> super.onMenuItemSelected(item)
        }
    }

    companion object {
        /**
         * Takes no arguments. The launch flag the view model reads comes from the page's extra
         * arguments, not from this method.
         */
        fun create(): DemoProductDetailPageFragment {
            return DemoProductDetailPageFragment()
        }
    }
}
