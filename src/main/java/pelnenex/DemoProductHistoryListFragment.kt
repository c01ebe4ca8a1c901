/*
 * Shows a Compose screen of history entries for a list of demo product IDs passed in the
 * fragment's arguments. newInstance stores the IDs under the "demoProductIds" key,
 * readDemoProductIds reads them back, and the view model's factory receives them through creation
 * extras when the view model is first built. onCreateView hosts a ComposeView that collects the
 * view model's state and passes its items, loading flag and error to the page content.
 */
package pelnenex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.res.StringIds
import app.dialog.AppTheme
import app.ui.BaseFragment
import app.viewmodel.withCreationCallback

class DemoProductHistoryListFragment : BaseFragment() {
    /**
     * Lazy, so the arguments are read only when the view model is first created, after newInstance
     * has attached them.
     */
    private val demoProductIds: List<String> by lazy { readDemoProductIds() }
    /**
     * The factory callback runs only when this owner has no view model yet, so the ID list seen at
     * first creation is the one the view model keeps.
     */
    private val viewModel: DemoProductHistoryListViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback<DemoProductHistoryListViewModel.ViewModelFactory> { factory ->
                factory.create(demoProductIds)
            }
        }
    )
    override fun getPageTitle(): String {
        return AppUtils.resString(StringIds.demo_product_history_title)
    }
    private fun readDemoProductIds(): List<String> {
        // With no arguments the view model gets an empty list instead of failing.
        val arguments = arguments ?: return emptyList()
        return arguments.getStringArrayList("demoProductIds").orEmpty()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed when the
            // view is destroyed even if the fragment stays on the back stack.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setContent {
                AppTheme {
                    // Collection pauses while the lifecycle is below STARTED and resumes with the
                    // latest state.
                    val state by viewModel.state.collectAsStateWithLifecycle()
                    DemoProductHistoryListPageContent(
                        items = state.items,
                        loading = state.loading,
                        error = state.error,
                    )
                }
            }
        }
    }
    companion object {
        fun newInstance(demoProductIds: List<String>): DemoProductHistoryListFragment =
            DemoProductHistoryListFragment().apply {
                // Wrapped in an ArrayList because the bundle stores a string ArrayList; the key
                // must match the one readDemoProductIds reads.
                arguments = bundleOf("demoProductIds" to ArrayList(demoProductIds))
            }
    }
}
