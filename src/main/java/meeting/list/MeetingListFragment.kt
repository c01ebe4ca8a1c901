/*
 * Opens a meeting list screen rendered with Compose. The companion factory stores meeting filters,
 * direction filter and bar visibility in the argument bundle. On first use, the view model reads
 * them back through a Hilt assisted factory, substituting defaults for anything missing. The view
 * is a full-size ComposeView that draws MeetingListContent inside AppTheme.
 */
package meeting.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import app.extensions.getSerializableCompat
import app.meeting.MeetingItemFilters
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.withCreationCallback

@AndroidEntryPoint
class MeetingListFragment : HiltFragment() {

    companion object {
        /**
         * The three bundle keys must match the keys read in creationExtras; if one side is
         * renamed, that value quietly falls back to its default.
         */
        fun create(meetingItemFilters: MeetingItemFilters, directionFilter: MeetingFilter, showDirectionFilterBar: Boolean) =
            MeetingListFragment().apply {
                    arguments = bundleOf(
                        "MeetingItemFilters" to meetingItemFilters,
                        "DirectionFilter" to directionFilter,
                        "ShowDirectionFilterBar" to showDirectionFilterBar
                    )
                }
    }

    /**
     * Created lazily on first access, and the extras producer makes Hilt build it through the
     * assisted factory so it receives the arguments.
     */
    private val viewModel by viewModels<MeetingListViewModel>(
        extrasProducer = { creationExtras() }
    )

    // Hands the fragment arguments to the view model factory, falling back to defaults when absent.
    private fun creationExtras() = defaultViewModelCreationExtras.withCreationCallback<MeetingListViewModel.ViewModelFactory> {
        // Missing arguments or keys give DEFAULT, ALL and true; create(..., false) yields false,
        // since getBoolean returns the stored value.
        it.create(
            arguments?.getSerializableCompat("MeetingItemFilters", MeetingItemFilters::class.java) ?: MeetingItemFilters.DEFAULT,
            arguments?.getSerializableCompat("DirectionFilter", MeetingFilter::class.java) ?: MeetingFilter.ALL,
            arguments?.getBoolean("ShowDirectionFilterBar", true) ?: true
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With no attached context, no view is created.
        val context = context ?: return null
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setContent {
                AppTheme {
                    // This is the first read of viewModel, so composition is what creates the view
                    // model.
                    MeetingListContent(viewModel)
                }
            }
        }
    }
}
