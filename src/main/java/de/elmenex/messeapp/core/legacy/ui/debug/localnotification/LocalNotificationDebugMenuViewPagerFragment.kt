/*
 * Hosts the local-notification debug pages in a swipeable tab pager. onCreateView inflates the
 * view binding and creates the adapter, onViewCreated wires the adapter and a TabLayoutMediator to
 * it, and onDestroyView releases the binding. Tab labels are read from the adapter's PageType
 * titles by position, so each tab always names the page shown under it.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.debug.localnotification.BaseDebugFragment
import app.debug.localnotification.LocalNotificationDebugViewModel
import app.ui.binding.TabPagerWithHeaderBinding
import com.google.android.material.tabs.TabLayoutMediator

class LocalNotificationDebugMenuViewPagerFragment : BaseDebugFragment() {

    private val viewModel by activityViewModels<LocalNotificationDebugViewModel>()
    private lateinit var adapter: LocalNotificationPagerAdapter
    private var binding: TabPagerWithHeaderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that window throws
     * NullPointerException.
     */
    private val requireBinding get() = binding!!

    override fun getScreenTitle(): String = "LBM Debug"

    override fun onBackPressed(): Boolean {
        findNavController().popBackStack()
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The adapter is created anew with each view, so a recreated view gets a fresh adapter
        // bound to this fragment.
        adapter = LocalNotificationPagerAdapter(this)
        binding = TabPagerWithHeaderBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the destroyed view hierarchy from being kept alive while the
        // fragment instance lives on in the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireBinding.apply {
            viewPager.adapter = this@LocalNotificationDebugMenuViewPagerFragment.adapter

            // Keeps up to three pages on each side of the current one alive, so nearby tabs keep
            // their state while the user swipes.
            viewPager.offscreenPageLimit = 3

            // Position maps to PageType by ordinal, so position 2 is labelled "Templates",
            // matching the fragment the adapter creates at that position. attach() must run after
            // the adapter is set.
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = LocalNotificationPagerAdapter.PageType.values()[position].title
            }.attach()


            tabLayout.apply {
                visibility = View.VISIBLE
            }


            viewPager.apply {
                isUserInputEnabled = true
                // A new logger is registered each time the view is created.
                registerOnPageChangeCallback(PageChangeLogger())
            }
        }



    }


    companion object
}
