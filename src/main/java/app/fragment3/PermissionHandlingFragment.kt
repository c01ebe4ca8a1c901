/*
 * Shows a series of permission pages in a ViewPager, one for each PermissionCoordinatorItem that
 * newInstance stores in the arguments. onCreateView creates the PermissionTracker first, because
 * loadPermissionItems needs it. It then builds the pager, and only after that the tabs, because
 * tab visibility reads the adapter. Taps and swipes are disabled, so a page changes only when the
 * activity-scoped PermissionHandlingViewModel emits CloseScreen. When no later page is chosen,
 * returnToCaller reports Dismissed and posts a fragment result.
 */
package app.fragment3

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.permission2.PermissionTracker
import app.permission2.PermissionTracker.PermissionTrackerFactory
import app.ui.binding.TabsPagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import javax.inject.Inject
import permission.PermissionPagerAdapter
import permission.state.PermissionEvent
import permission.state.PermissionFragmentData
import permission.state.PermissionNavigationEvent
import permission.viewmodel.PermissionCoordinatorViewModel
import permission.viewmodel.PermissionHandlingViewModel
import permission2.PermissionItemFactory

/**
 * This fragment is used to display a series of permissions
 */
class PermissionHandlingFragment : BaseHiltFragment() {
    /**
     * Assigned in setupPager; goToNextPage and hasMultiplePages read its items, so they are only
     * valid after that.
     */
    private lateinit var adapter: PermissionPagerAdapter

    @Inject
    lateinit var permissionHelperFactory: PermissionTrackerFactory
    private lateinit var permissionHelper: PermissionTracker


    @Inject
    lateinit var permissionItemMapper: PermissionItemFactory
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! in this class assumes
     * that window.
     */
    private var binding: TabsPagerBinding? = null
    /**
     * Both view models are scoped to the host activity, so their state and events are shared with
     * other fragments of that activity.
     */
    private val stateViewModel: PermissionHandlingViewModel by activityViewModels()
    private val eventViewModel: PermissionCoordinatorViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = TabsPagerBinding.inflate(inflater, container, false)
        permissionHelper = permissionHelperFactory.create()
        setupPager()
        setupTabs()
        observeViewModel()
        return binding!!.root
    }

    /**
     * Sends Dismissed to the coordinator first, then posts loginPageRequest=false to the listener
     * registered for that request key.
     */
    private fun returnToCaller() {
        eventViewModel.onEvent(PermissionEvent.Dismissed)
        setFragmentResult(
            "resultListenerForPermissionCoordinatorFragment",
            bundleOf("loginPageRequest" to false,)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    /**
     * API 33 and later use the typed getter and older versions use the deprecated one. Missing
     * arguments, a missing key or a null context each yield an empty list.
     */
    private fun loadPermissionItems(): List<PermissionFragmentData> {
        val permissionsList =
            arguments?.run {
                if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.TIRAMISU
                ) {
                    getParcelableArrayList(
                        "permissions_type_arg",
                        PermissionCoordinatorItem::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    getParcelableArrayList<PermissionCoordinatorItem>(
                        "permissions_type_arg",
                    )
                }
            } ?: listOf<PermissionCoordinatorItem>()

        return context?.let { context ->
            permissionHelper.mapPermissionTypeData(
                context, permissionsList
            )
        } ?: listOf()
    }

    private fun setupPager() {
        val permissionList = loadPermissionItems()

        adapter = PermissionPagerAdapter(
            permissionItemMapper,
            permissionList,
            this
        )

        binding!!.viewPager.run {
            adapter = this@PermissionHandlingFragment.adapter
        }
    }

    /**
     * Each tab is made non-clickable and swiping is turned off. The tab strip is INVISIBLE, so it
     * keeps its space, when there are zero or one pages.
     */
    private fun setupTabs() {
        TabLayoutMediator(
            binding!!.tabLayout, binding!!.viewPager
        ) { tab, _ -> disableTabClick(tab) }.attach()

        binding!!.viewPager.run {
            isUserInputEnabled = false
        }

        binding!!.tabLayout.run {
            visibility = if (hasMultiplePages()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    }

    private fun disableTabClick(tab: TabLayout.Tab) {
        tab.view.isClickable = false
    }

    /**
     * On the last page it returns at once. Otherwise it moves to the first later page whose
     * shouldShowFragment() is false. With 4 items, current 0, and later values true, true, false,
     * it moves to page 3. If all are true, it reaches i == 3 and returns. With no items, it does
     * nothing.
     */
    private fun goToNextPage() {
        if (binding!!.viewPager.currentItem == adapter.items.size - 1) {
            returnToCaller()
        } else {
            for (i in binding!!.viewPager.currentItem + 1 until adapter.items.size) {
                if (!adapter.items[i].shouldShowFragment()) {
                    binding!!.viewPager.setCurrentItem(i, false)
                    return
                }
                if (i == adapter.items.size - 1) {
                    returnToCaller()
                }
            }
        }
    }


    private fun observeViewModel() {
        // Collection pauses while the view is below STARTED and is cancelled with the view
        // lifecycle.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            stateViewModel.effects.collect {
                when (it) {
                    is PermissionNavigationEvent.CloseScreen -> { goToNextPage() }
                }
            }
        }
    }

    private fun hasMultiplePages(): Boolean {
        return adapter.items.size > 1
    }

    companion object {
        /**
         * Copies the list into an ArrayList under the same key that loadPermissionItems reads.
         */
        fun newInstance(permissionTypes: List<PermissionCoordinatorItem>):
                PermissionHandlingFragment {

            val fragment = PermissionHandlingFragment()
            fragment.arguments = bundleOf(
                "permissions_type_arg" to ArrayList(permissionTypes)
            )

            return fragment
        }
    }
}
