/*
 * Shows a bottom-sheet dialog that takes the user through a list of permission items and reports
 * what happens to a caller-supplied callback. The companion sorts the items, derives a cancelable
 * flag and packs both into arguments. onCreateDialog, onCreateView and onStart read those
 * arguments back. On first start, onStart places a list or settings child fragment into a
 * container. After that, activity-scoped view model flows drive dismissal, snackbars, the cancel
 * button and ACCEPT reports. A loginPageRequest flag is filled by the cancel button, by child
 * results or by onDismiss, and onDestroyView passes it to the parent.
 */
package app.fragment3

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.showSnackbar
import app.pages.PageManager2
import app.permission2.PermissionTracker
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import app.runtime.DynamicConfigProvider
import app.ui.binding.FrameTextBinding3
import bluetooth.permission.ShowMoreFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import permission.state.PermissionSideEffect
import permission.state.PermissionWarningUpdate
import permission.viewmodel.PermissionCoordinatorViewModel
import permission.viewmodel.PermissionHandlingViewModel

class PermissionCoordinatorFragment : BaseSheetFragment() {

  @Inject
  lateinit var actionHandler: ActionRouter

  /**
   * A getter, so every access asks configProvider again instead of keeping the first config it
   * sees.
   */
  private val permissionConfig get() = configProvider.getDynamicConfig()
  @Inject
  internal lateinit var permissionHelperFactory: PermissionTracker.PermissionTrackerFactory
  @Inject
  lateinit var configProvider: DynamicConfigProvider

  /**
   * Created in onCreateView and later read by onDismiss to check whether the permission was
   * granted.
   */
  private lateinit var permissionHelper: PermissionTracker
  companion object PermissionDialogLauncher {

    @JvmStatic
    fun show(manager: FragmentManager, items: List<PermissionCoordinatorItem>) {
      showPermissionDialog(manager, items)
    }
    fun showPermissionDialog(
      fragmentManager: FragmentManager,
      permissionCoordinatorItems: List<PermissionCoordinatorItem>,
    ) {
      showPermissionDialogWithOptions(fragmentManager, permissionCoordinatorItems)
    }

    fun showPermissionDialogWithOptions(
      fragmentManager: FragmentManager,
      permissionCoordinatorItems: List<PermissionCoordinatorItem>,
      shouldShowSettingsScreen: Boolean = false,
    ) {
      // The dialog can only be cancelled if every item is cancelable
      val unCancelableItems = permissionCoordinatorItems.filterNot { it.cancelable }.isNotEmpty()
      // The result is true only when no item is non-cancelable, so an empty list also gives a
      // cancelable dialog. For example, [cancelable A, non-cancelable B] gives false.
      val isCancelable = !unCancelableItems
      val permissionCoordinatorFragment = PermissionCoordinatorFragment()
      // Non-cancelable items come last
      val permissionType = arrayListOf<PermissionCoordinatorItem>().apply {
        // sortedBy is stable and false sorts before true, so [N1, C1, N2, C2] becomes [C1, C2, N1,
        // N2], and each group keeps its input order.
        addAll(permissionCoordinatorItems.sortedBy { !it.cancelable })
      }
      permissionCoordinatorFragment.apply {
        // These three keys are read back by onCreateDialog, onCreateView, showPermissionList and
        // onStart, so renaming one means changing every reader.
        arguments = bundleOf(
          "permissions_type_arg" to permissionType,
          "permission_settings_arg" to shouldShowSettingsScreen,
          "permission_cancelable_arg" to isCancelable,
        )
      }
      permissionCoordinatorFragment.show(fragmentManager, PermissionCoordinatorFragment::class.java.name)
    }

  }

  private lateinit var dependencies: PageManager2
  private var binding: FrameTextBinding3? = null

  /**
   * Throws once onDestroyView has cleared binding, so it may only be used while the view exists.
   */
  private val binding2
    get() = binding!!

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // With no arguments the dialog defaults to non-cancelable.
    val cancelableArgument = arguments?.getBoolean("permission_cancelable_arg") ?: false
    val dialog = BottomSheetDialog(requireContext(), theme)
    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    dialog.behavior.isFitToContents = false
    // A non-cancelable sheet also cannot be dragged, so it cannot be swiped away either.
    dialog.behavior.isDraggable = cancelableArgument
    isCancelable = cancelableArgument
    return dialog
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FrameTextBinding3.inflate(inflater, container, false)
    dependencies = AppHolder.getService().getPageManager()
    permissionHelper = permissionHelperFactory.create()
    // Android 13 and later have a typed overload. A missing bundle or missing key falls back to an
    // empty list.
    val item = arguments?.let {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getParcelableArrayList("permissions_type_arg", PermissionCoordinatorItem::class.java)
      } else {
        it.getParcelableArrayList<PermissionCoordinatorItem>("permissions_type_arg")
      }
    } ?: emptyList()

    // dismiss() does not return early, so the observers below are still started and the view is
    // still returned.
    if (!permissionHelper.shouldShowRequestRationale(requireContext(), item)) {
      dismiss()
    } else {
      if (item.isNotEmpty()) {
        AnalyticsTracker.getInstance().trackScreenView(
          TrackingParams(
            AnalyticsTracker.PageKind.PERMISSION_DIALOG.toString(),
            AnalyticsTracker.ScreenType.DIALOG.toString(),
            AnalyticsTracker.ContentType.PERMISSION.toString(),
            trackingItemName = if (item.size > 1) {
              AnalyticsTracker.SelectSource.MULTIPLE_PERMISSIONS.toString()
            } else {
              // Only the first character is uppercased, so an enum name such as BLUETOOTH_SCAN
              // would be tracked as Bluetooth_scan.
              item.first().permissionType.name.lowercase().replaceFirstChar { it.uppercase() }
            }
          )
        )
      }
    }

    observeViewModel()
    setupCancelClick()

    return binding2.root

  }

  private fun setupCancelClick() {
    binding2.btnCancel.setOnClickListener {
      actionViewModel.onEvent(PermissionWarningUpdate.NoWarning)
      // The listener sets the flag directly, so a later child result is ignored, because the
      // result listener in onCreate only writes while it is null. The listener does not dismiss
      // the dialog itself.
      loginPageRequest = true
    }
  }

  /**
   * Both view models are activity-scoped, so any other code in the same activity that requests
   * them gets the same instances.
   */
  private val coordinatorViewModel by activityViewModels<PermissionCoordinatorViewModel>()

  private val actionViewModel by activityViewModels<PermissionHandlingViewModel>()

  private fun observeViewModel() {

    // Each collector is tied to the view lifecycle. It is suspended below STARTED and cancelled
    // when the view is destroyed.
    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      coordinatorViewModel.effects.collect { effect ->
        when (effect) {
          PermissionSideEffect.NavigateBack -> dismiss()
          is PermissionSideEffect.ShowSnackbar -> {
            // The snackbar is attached to the dialog window's decor view so it appears over the
            // sheet. It stays until its action or a dismissal removes it.
            dialog?.window?.decorView?.let {
              it.showSnackbar(
                messageText = effect.messageKey,
                actionText = effect.actionKey,
                duration = Snackbar.LENGTH_INDEFINITE,
              ) {
                effect.onActionClick()
              }
            }
          }

          is PermissionSideEffect.OnShowMoreButtonClicked -> openPermissionTarget(effect.permissionType)
          PermissionSideEffect.OpenSettings -> showPermissionList()
        }
      }
    }

    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      coordinatorViewModel.item.collect { item ->
        if (item != null && item.cancelable) {
          binding2.btnCancel.setVisible()
        } else {
          binding2.btnCancel.setGone()
        }
      }
    }

    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
      coordinatorViewModel.type.collect { type ->
        if (type != null) {
          // Every non-null type emission is reported as ACCEPT. If no callback has been set, the
          // report is dropped.
          callback?.onPermissionAction(PermissionAction.ACCEPT, type)
        }
      }
    }
  }

  /**
   * Handles the OpenSettings effect by swapping a fresh list fragment into the same container that
   * onStart filled.
   */
  private fun PermissionCoordinatorFragment.showPermissionList() {
    val item = arguments?.let {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getParcelableArrayList("permissions_type_arg", PermissionCoordinatorItem::class.java)
      } else {
        it.getParcelableArrayList<PermissionCoordinatorItem>("permissions_type_arg")
      }
    } ?: emptyList()

    // If the container view is not found, nothing is replaced.
    dialog?.findViewById<View>(ResourceIdsPrimary.permissionContainer)?.let {
      childFragmentManager
        .beginTransaction()
        .replace(it.id, PermissionHandlingFragment.newInstance(item as MutableList<PermissionCoordinatorItem>))
        .commitAllowingStateLoss()
    }
  }

  private fun openPermissionTarget(permissionType: PermissionType) {
    // Returns without action when the type has no screen config or that config has no more-info
    // link.
    val settings = permissionConfig.permissionScreens[permissionType] ?: return
    val linkConfig = settings.moreInfoLink ?: return
    actionHandler.createActionKindParamTarget(
      AnalyticsTracker.PageKind.PERMISSION_DIALOG.toString(),
      linkConfig.actionType,
      linkConfig.actionParam,
      HomeAsUpActivity_::class.java,
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The flag can still be null here if neither the cancel button, a child result nor onDismiss
    // has set it.
    setFragmentResult(
      "resultListenerForStartPageFragment",
      bundleOf("loginPageRequest" to loginPageRequest),
    )
    binding = null
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // With no current item, no callback fires and the flag is forced to true.
    val type = coordinatorViewModel.item.value?.permissionType ?: run {
      loginPageRequest = true
      return@onDismiss
    }
    val isPermissionGranted = permissionHelper.isPermissionGranted(requireContext(), type)
    // When the permission is not granted, DECLINE is sent before DIALOG_DISMISS. DIALOG_DISMISS is
    // sent for every item that reaches this point.
    if (!isPermissionGranted) {
      callback?.onPermissionAction(PermissionAction.DECLINE, type)
    }
    callback?.onPermissionAction(PermissionAction.DIALOG_DISMISS, type)
  }

  interface PermissionActionCallback {
    fun onPermissionAction(permissionAction: PermissionAction, permissionType: PermissionType)
  }

  /**
   * Has three states. The child result listener writes only while the value is null, but the
   * cancel button and onDismiss overwrite it unconditionally.
   */
  private var loginPageRequest: Boolean? = null

  /**
   * A plain field set only through setCallback, so a recreated fragment has no callback until a
   * caller sets one again.
   */
  private var callback: PermissionActionCallback? = null

  fun setCallback(callback: PermissionActionCallback) {
    this.callback = callback
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registered with this fragment as lifecycle owner, so child results under this key are only
    // delivered while the fragment is active.
    childFragmentManager.setFragmentResultListener(
      "resultListenerForPermissionCoordinatorFragment",
      this,
    ) { _, bundle ->
      if (loginPageRequest == null) {
        loginPageRequest = bundle.getBoolean("loginPageRequest")
      }
    }
  }

  /**
   * Keeps later onStart calls, such as returning from another screen, from replacing the child
   * fragment again. A recreated instance starts as true.
   */
  private var firstStart = true

  override fun onStart() {
    super.onStart()
    (requireView().parent as? ViewGroup)?.let { v ->
      v.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
      // Only on the first start: show either the settings screen or the permission list
      if (firstStart) {
        val item = arguments?.let {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelableArrayList("permissions_type_arg", PermissionCoordinatorItem::class.java)
          } else {
            it.getParcelableArrayList<PermissionCoordinatorItem>("permissions_type_arg")
          }
        } ?: emptyList()
        val settingsScreen = arguments?.getBoolean("permission_settings_arg") ?: false
        dialog?.findViewById<View>(ResourceIdsPrimary.permissionContainer)?.let {
          // The settings flag from the arguments picks ShowMoreFragment. Otherwise the permission
          // list is built from the sorted items.
          if (settingsScreen) {
            childFragmentManager
              .beginTransaction()
              .replace(it.id, ShowMoreFragment())
              .commitAllowingStateLoss()
          } else {
            childFragmentManager
              .beginTransaction()
              .replace(it.id, PermissionHandlingFragment.newInstance(item))
              .commitAllowingStateLoss()
          }
        }
      }
      // Only cleared when the view has a ViewGroup parent. Without one, the next onStart tries
      // again.
      firstStart = false
    }
  }


  /**
   * ACCEPT comes from the type flow, while DECLINE and DIALOG_DISMISS come from onDismiss.
   */
  enum class PermissionAction {
    ACCEPT,
    DECLINE,
    DIALOG_DISMISS,
  }
}
