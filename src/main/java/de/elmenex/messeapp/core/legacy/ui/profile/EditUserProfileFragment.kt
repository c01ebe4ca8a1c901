/*
 * Hosts a paged profile editor whose pages come from an activity-scoped view model and are shown
 * either as swipeable tabs or as a guided sequence with a bottom button bar. Back presses, the
 * toolbar menu, the bottom buttons and page changes all become ProfileEvent calls on the view
 * model. The view model answers through eventsFlow with actions that finish the activity, ask to
 * confirm exit or move the pager. The binding exists only between onCreateView and onDestroyView,
 * and onViewCreated wires insets, adapter, display mode, listeners and observers in that order.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.res.AppSettings
import app.res.DimenResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.BarrierTabsBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setMargins
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.profile.edit.EditUserProfileAction
import app.profile.edit.ProfileEvent

class EditUserProfileFragment : EditUserProfileFragmentInjectionBase() {

  @Inject
  lateinit var settings: AppSettings

  private var _binding: BarrierTabsBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, so only view-lifetime code may use
   * it.
   */
  private val binding get() = _binding!!

  /**
   * Changed only by SelectPage effects, not by swipes, and read by getPageTitle for the STREET
   * title.
   */
  private var currentPage: Int = 0

  /**
   * Scoped to the activity, so the same instance and its state outlive this fragment's view.
   */
  private val viewModel: EditUserProfileViewModel by activityViewModels()

  /**
   * Read once on first use, so later changes to viewModel.pages do not reach the adapter.
   */
  private val pageTypes by lazy {
    viewModel.pages
  }

  private val adapter by lazy {
    UserProfilePagerAdapter(this, pageTypes)
  }

  /**
   * TABS lets the user swipe, hides the tab bar when there is only one page, and keeps up to three
   * pages on each side alive. STREET turns swiping off, so the pager moves only through
   * setCurrentItem in handleViewEffect.
   */
  private fun setupForDisplayMode(binding: BarrierTabsBinding) {
    when (viewModel.pageDisplayMode) {
      EditUserProfilePageItem.DisplayMode.TABS -> {
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
          tab.text = AppUtils.resString(pageTypes[position].titleRes)
        }.attach()

        binding.tabLayout.isVisible = adapter.itemCount > 1
        binding.viewPager.isUserInputEnabled = true
        binding.viewPager.offscreenPageLimit = 3
        binding.bottomSheet.isVisible = false
        hostActivity.findToolbar().setNavigationIcon(ResourceIds.navigationIcon)
      }

      EditUserProfilePageItem.DisplayMode.STREET -> {
        binding.tabLayout.isVisible = false
        binding.viewPager.isUserInputEnabled = false
        binding.bottomSheet.isVisible = true
        hostActivity.findToolbar().navigationIcon = null
      }
    }
  }

  /**
   * The provider is tied to viewLifecycleOwner and is removed with the view. Returning false for
   * other items leaves them to other handlers.
   */
  private fun addToolbarMenu() {
    if (viewModel.pageDisplayMode == EditUserProfilePageItem.DisplayMode.TABS) {
      hostActivity?.addMenuProvider(object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
          menuInflater.inflate(DimenResourceIds.editProfileMenu, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
          if (menuItem.itemId == ResourceIdsPrimary.editProfileMenuAction) {
            viewModel.handle(ProfileEvent.ShowMoreRequested)
            return true
          }
          return false
        }
      }, viewLifecycleOwner)
    }
  }

  /**
   * BackAction finishes at once, while FinishAction first asks through a dialog. SelectPage stores
   * the position before scrolling so getPageTitle matches the new page.
   */
  private fun handleViewEffect(binding: BarrierTabsBinding, viewEffect: EditUserProfileAction) {
    when (viewEffect) {
      EditUserProfileAction.BackAction -> hostActivity.finish()
      EditUserProfileAction.FinishAction -> showExitConfirmation()
      is EditUserProfileAction.SelectPage -> {
        currentPage = viewEffect.position
        binding.viewPager.setCurrentItem(viewEffect.position, viewEffect.smoothScroll)
      }
    }
  }

  /**
   * Collection stops when the view drops below STARTED and starts again on return, so the binding
   * is never touched while stopped.
   */
  private fun observeViewEffects(binding: BarrierTabsBinding) = lifecycleScope.launch {
    viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
      viewModel.eventsFlow.collect { viewEffect ->
        handleViewEffect(binding, viewEffect)
      }
    }
  }

  private fun showExitConfirmation() {
    // Returns quietly if the fragment is no longer attached.
    val content = context ?: return

    AlertDialog.Builder(content)
      .setTitle(StringIds.exitConfirmationTitle)
      .setMessage(AppUtils.resString(StringIds.exitConfirmationMessage))
      .setPositiveButton(StringIds.exitConfirmationPositive) { _, _ ->
        viewModel.handle(ProfileEvent.ClosePageRequested(forceClose = true))
      }
      .setNegativeButton(StringIds.cancel) { dialog, which ->

      }
      .show()
  }

  /**
   * Always returns false, so the host never handles back itself, and the view model decides in
   * both modes.
   */
  override fun isBackAllowed(): Boolean {
    when (viewModel.pageDisplayMode) {
      EditUserProfilePageItem.DisplayMode.TABS -> {
        viewModel.handle(ProfileEvent.ClosePageRequested())
      }

      EditUserProfilePageItem.DisplayMode.STREET -> {
        viewModel.handle(ProfileEvent.SaveRequested)
      }
    }

    return false
  }

  /**
   * TABS shows no title because the tab labels name the pages.
   */
  override fun getPageTitle(): String {
    if (viewModel.pageDisplayMode == EditUserProfilePageItem.DisplayMode.TABS) {
      return ""
    }
    return AppUtils.resString(pageTypes[currentPage].titleRes)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    super.onCreateView(inflater, container, savedInstanceState)
    // Set before anything else, so leaving without a later result reports cancellation to the
    // caller.
    hostActivity.setResult(Activity.RESULT_CANCELED)
    _binding = BarrierTabsBinding.inflate(inflater, container, false)

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    addToolbarMenu()
    // Local copy that the listeners below capture, so they skip the null check in the getter.
    val binding = this.binding

    // Keep the content above the keyboard and the system bars
    ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
      val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
      val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
      val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
      // The keyboard inset already covers the navigation bar, so padding is the larger of it and
      // the gesture and navigation insets. With ime 300, gesture 20 and nav 48 this
      // gives max(300, 48) = 300; with the keyboard closed it gives max(0, 48) = 48.
      val bottomInset = maxOf(
        imeInsets.bottom,
        maxOf(gestureInsets.bottom, navigationInsets.bottom),
      )
      binding.root.setPadding(
        binding.root.paddingLeft,
        binding.root.paddingTop,
        binding.root.paddingRight,
        bottomInset
      )

      // The bottom sheet margin changes only while the keyboard is closed. With gesture 20 and nav
      // 48 it becomes 48. While the keyboard is open, it keeps its last value.
      if (imeInsets.bottom == 0) {
        binding.bottomSheet.setMargins(bottom = maxOf(gestureInsets.bottom, navigationInsets.bottom))
      }
      insets
    }

    // The adapter must be set before setupForDisplayMode, because TabLayoutMediator.attach throws
    // when the pager has no adapter.
    binding.viewPager.adapter = adapter
    setupForDisplayMode(binding)
    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        Log.i("EditUserProfileFragment", "Page selected: $position")
        viewModel.handle(ProfileEvent.SelectPage(position))

        // With three pages (lastIndex 2), page 0 hides Prev and Done, and page 2 hides Next and
        // shows Done. isInvisible keeps each button's space, so the bar does not shift.
        binding.btnPrev.isInvisible = position <= 0
        binding.btnNext.isInvisible = position >= pageTypes.lastIndex
        binding.btnDone.isInvisible = position < pageTypes.lastIndex

        // Quit shows only on the first page, and only when intro mode is on.
        binding.btnQuit.isInvisible = position > 0 || !settings.isShowIntro

        if (viewModel.pageDisplayMode == EditUserProfilePageItem.DisplayMode.STREET) {
          setActionBarTitle(AppUtils.resString(pageTypes[position].titleRes))
        }
      }
    })

    binding.btnNext.setOnClickListener {
      viewModel.handle(ProfileEvent.ScrollTopRequested)
    }
    binding.btnPrev.setOnClickListener {
      viewModel.handle(ProfileEvent.SaveRequested)
    }
    binding.btnQuit.setOnClickListener {
      viewModel.handle(ProfileEvent.ClosePageRequested())
    }
    binding.btnDone.setOnClickListener {
      viewModel.handle(ProfileEvent.ShowMoreRequested)
    }

    // Tied to the view lifecycle, so updates stop when the view is destroyed.
    viewModel.uiState.observe(viewLifecycleOwner) { state ->
      state.showQueued(requireContext())
      binding.innerBinding.progressOverlay.isVisible = state.isLoading
    }

    // Started last, so every effect finds the adapter and listeners in place.
    observeViewEffects(binding)
  }

  companion object
}
