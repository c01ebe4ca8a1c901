/*
 * Hosts the requests list screen in a fragment that draws Compose content. The fragment builds a
 * full-size ComposeView, wraps the content in the app theme and passes it the view model, which is
 * scoped to this fragment and shared by the composables it draws.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RequestsListFragment : HiltBaseFragment() {
    private val viewModel: RequestsListViewModel by viewModels()

    companion object {
        fun create(): RequestsListFragment {
            return RequestsListFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Returns null, and so no view, when the fragment has no attached context.
        return context?.let {
            ComposeView(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setContent {
                    AppTheme {
                        requestsListContent(viewModel)
                    }
                }
            }
        }
    }
}
