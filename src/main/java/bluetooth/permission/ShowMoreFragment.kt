/*
 * Shows a scrolling text screen. Tapping the first text sends a cancellation event to the
 * permission coordinator view model shared with the host activity. The second text is shown only
 * when the show-more string resource is non-empty.
 */
package bluetooth.permission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.res.StringIds
import app.ui.BaseFragment
import app.ui.binding.ScrollTextBinding
import permission.state.PermissionEvent
import permission.viewmodel.PermissionCoordinatorViewModel

class ShowMoreFragment : BaseFragment() {

    /**
     * Scoped to the activity, so events sent from here reach the same coordinator instance the
     * activity holds.
     */
    private val viewModel: PermissionCoordinatorViewModel by activityViewModels()

    /**
     * Read again on each access. An empty string resource makes this false and hides the second
     * text.
     */
    private val hasDescription: Boolean
        get() = getString(StringIds.showMoreText).isNotEmpty()

    private fun onShowMoreClicked(view: View) {
        viewModel.onEvent(PermissionEvent.Cancelled)
    }

    private fun onActionClicked(view: View) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Not attached here, because the fragment manager adds the returned root to the container
        // itself.
        val binding = ScrollTextBinding.inflate(inflater, container, false)
        binding.apply {
            firstText.setOnClickListener {
                onShowMoreClicked(it)
            }
            secondText.apply {
                visibility = if (hasDescription) View.VISIBLE else View.GONE
                setOnClickListener {
                    onActionClicked(it)
                }
            }
        }
        return binding.root
    }
}
