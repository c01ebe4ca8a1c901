/*
 * Shows the notification pages in a view pager with an optional tab strip, and turns a back press
 * into closing the host activity. The view model is built through a factory that supplies the
 * geofencing check, and its tab list fills the pager adapter. Page selections go to the view model
 * as SelectPage events, which answers through a one-shot effect flow collected while the view is
 * started. A back press comes back as ReloadPageEvent and finishes the activity, whose result was
 * set to cancelled when the view was created.
 */
package app.notifications

import app.ui.BaseFragment
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.di4.EntryPoints
import app.notification.usecase.GeoFencingChecker
import app.theme.CoreApplication
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import app.extensions.setGone
import app.extensions.setVisible
import app.notifications2.NotificationListEvent
import app.notifications2.NotificationPageEvent
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.strings.AppStrings
import app.ui.binding.TabPagerBinding
import com.google.android.material.tabs.TabLayoutMediator
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlinx.coroutines.launch

class NotificationsFragment : BaseFragment() {
    private val viewModel: NotificationsViewModel by viewModels()

    private var binding: TabPagerBinding? = null

    /**
     * Same list the view model fixed at construction, so the adapter and the tab titles index into
     * identical tabs.
     */
    private val tabItems by lazy { viewModel.tabs }

    /** The page's view model takes the geofencing check, which the default factory cannot give: from the application's dependencies. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelFactory {
            initializer {
                val dependencies = EntryPoints.entryPointOf(requireContext(), CoreApplication.CoreDependencies::class.java)
                // The checker's isActive decides, once per view model, whether the personal tab is
                // offered.
                NotificationsViewModel(GeoFencingChecker(dependencies.loginStatusProvider.get()))
            }
        }

    override fun getPageTitleResId(): Int = AppStrings.notificationsTitle

    /**
     * Valid only between onCreateView and onDestroyView; a call outside that span throws on the
     * null binding.
     */
    private fun requireBinding(): TabPagerBinding = binding!!

    /**
     * Closing is not done here: the refresh event makes the view model emit ReloadPageEvent, which
     * handleViewEffect turns into finishing the host activity.
     */
    override fun isBackAllowed(): Boolean {
        viewModel.handle(NotificationListEvent.RefreshListEvent)
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Set before anything else, so that finishing the activity on the back path reports a
        // cancelled result unless it is changed later.
        hostActivity.setResult(Activity.RESULT_CANCELED)
        binding = TabPagerBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentAdapter = NotificationPagerAdapter(this, tabItems)
        val binding = requireBinding()

        binding.viewPager.adapter = fragmentAdapter

        setupTabs(binding)

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each selection is echoed through the view model, which clamps the position and sends
            // it back as a SelectPage effect.
            override fun onPageSelected(position: Int) {
                Log.i("TormeTraFragment", "Page selected: $position")
                viewModel.handle(NotificationListEvent.SelectPage(position))
            }
        })

        observeViewEffect(binding)
    }

    private fun setupTabs(binding: TabPagerBinding) {
        // With only the announcements tab the strip is hidden, since a single page needs no
        // switcher.
        if (viewModel.tabs.size > 1) {
            binding.tabLayout.setVisible()
            // link view pager to tab layout
            TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                tab.text = AppUtils.resString(tabItems[position].tabTitleResId)
                tab.setCustomView(MainResourceIds.liveAnchor)
            }.attach()
        } else {
            binding.tabLayout.setGone()
        }

        binding.root.setBackgroundColor(AppUtils.resColor(ColorValueIds.contentBackground))
        // Swiping is off, so the page changes only through the tabs or SelectPage effects.
        binding.viewPager.isUserInputEnabled = false

    }

    private fun handleViewEffect(binding: TabPagerBinding, viewEffect: NotificationPageEvent) {
        when (viewEffect) {
            is NotificationPageEvent.ReloadPageEvent -> hostActivity.finish()
            is NotificationPageEvent.SelectPage -> binding.viewPager.currentItem = viewEffect.position
        }
    }

    /**
     * Collects only while the view is at least started; effects sent meanwhile wait in the view
     * model's buffered channel and arrive on restart. The block is cancelled as the view stops, so
     * the captured binding is not used after onDestroyView.
     */
    private fun observeViewEffect(binding: TabPagerBinding) = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.viewEffects.collect { handleViewEffect(binding, it) }
        }
    }

    companion object {
        fun newInstance() = NotificationsFragment().apply {
            arguments = bundleOf()
        }
    }
}
