/*
 * Hosts the match request list as a Compose view inside a fragment. onCreateView builds a
 * full-size ComposeView. onViewCreated then starts collecting view-model effects and sets the
 * content. Search text changes go to the view model as Search events, and a failed request shows a
 * toast.
 */
package matchrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.AppTheme
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MatchRequestListFragment : InjectableFragmentHost(),
    MaterialSearchView.OnQueryTextListener {

    val viewModel: MatchRequestListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreate because it reads viewLifecycleOwner, which exists
        // only once the view has been created.
        observeViewEffect()
        (view as? ComposeView)?.apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the view merely detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            configureComposeView(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Returns null when the fragment has no context, and then onViewCreated is not called.
        return context?.let { context ->
            ComposeView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // Every text change becomes a Search event, including a null or empty one. Submitting adds
        // nothing beyond this.
        viewModel.dispatchEvent(MatchRequestEvent.Search(query = newText))
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean = true

    // Collects view effects only while the view lifecycle is at least resumed.
    private fun observeViewEffect(): Job = lifecycleScope.launch {
        // Collection stops whenever the view leaves RESUMED and restarts when it returns.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.effects.collect {
                when (it) {
                    MatchRequestState.RequestFailed -> showToast()
                }
            }
        }
    }

    private fun showToast() {
        Toast.makeText(context, StringIds.match_request_error, Toast.LENGTH_SHORT).show()
    }

    fun configureComposeView(composeView: ComposeView) {
        composeView.setContent {
            AppTheme {
                MatchRequestListContent(viewModel)
            }
        }
    }
}
