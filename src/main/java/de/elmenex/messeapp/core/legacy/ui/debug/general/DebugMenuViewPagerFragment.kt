/*
 * Shows the debug menu as tabs over a ViewPager2, filled by DebugPagerAdapter, and turns
 * view-model output into UI actions. The binding exists only between onCreateView and
 * onDestroyView. The adapter is created before inflation and attached in onViewCreated. A
 * non-empty error in the view state appears as a toast, followed by an OnNone event. Commands from
 * viewEffects are collected only while the view is at least STARTED, and each one opens a
 * permission dialog, navigates, or opens the system app-details screen.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.TabPagerBinding
import com.google.android.material.tabs.TabLayoutMediator
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import app.debugmenu.state.DebugMenuCommand
import app.debugmenu.state.DebugMenuEvent
import kotlinx.coroutines.launch
import app.fragment3.PermissionCoordinatorFragment
import app.res.AppHolder

class DebugMenuViewPagerFragment : InjectableDebugMenuFragment() {

    private var _binding: TabPagerBinding? = null
    private lateinit var pagerAdapter: DebugPagerAdapter

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so this state is shared with other fragments in the same activity
     * and outlives this fragment's view.
     */
    private val viewModel: DebugMenuViewModel by activityViewModels()

    override fun getPageTitle(): String = "Debug menu"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        pagerAdapter = DebugPagerAdapter(this)
        _binding = TabPagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be freed while the fragment
        // instance may remain.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPager.adapter = pagerAdapter
        // Titles are read by position from DebugPageType, the same order the adapter uses to
        // create pages, so each tab stays matched to its page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = DebugPagerAdapter.DebugPageType.values()[position].title
        }.attach()

        binding.tabLayout.visibility = View.VISIBLE
        binding.viewPager.isUserInputEnabled = true
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Log.i("DebugMenuFragment", "Page selected: $position")
            }
        })

        observeViewEffect()
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            if (!state.errorMessage.isNullOrEmpty()) {
                Toast.makeText(context, state.errorMessage, Toast.LENGTH_SHORT).show()
                // Sent only after a message was shown, so a null or empty message triggers neither
                // a toast nor this event.
                viewModel.onEvent(DebugMenuEvent.OnNone)
            }
        }
    }

    private fun showPermissions(permissions: List<PermissionCoordinatorItem>) {
        val supportFragmentManager = hostActivity.supportFragmentManager
        PermissionCoordinatorFragment.showPermissionDialogWithOptions(
            supportFragmentManager,
            permissions
        )
    }

    private fun navigateToDirections() {
        val directions = GeneralDebugMenuDirections.actionToSelf()
        findNavController().navigate(directions)
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // If the app context is null, the package name in the URI is null and the
            // startActivity call below is skipped.
            data = Uri.fromParts("package", AppHolder.getService().contextProvider.context?.packageName, null)
            // This lets the start work even when the AppHolder context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        AppHolder.getService().contextProvider.context?.startActivity(intent)
    }

    private fun observeViewEffect() = lifecycleScope.launch {
        // Collection restarts each time the view reaches STARTED and is cancelled below it, so no
        // effect is handled while the view is stopped or destroyed.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.viewEffects.collect { viewEffect ->
                when (viewEffect) {
                    is DebugMenuCommand.OnDisplayPermissionsClicked -> {
                        showPermissions(viewEffect.permissions)
                    }

                    DebugMenuCommand.OnPrimaryAction -> {
                        navigateToDirections()
                    }

                    DebugMenuCommand.OnSecondaryAction -> {
                        openAppSettings()
                    }

                    // Unlike OnPrimaryAction, which uses actionToSelf, this uses the toDebugMenu
                    // action.
                    DebugMenuCommand.OnGeofenceDebugMenuClicked -> {
                        findNavController().navigate(GeneralDebugMenuDirections.toDebugMenu())
                    }
                }
            }
        }
    }

    companion object
}
