/*
 * Shows the networking participant list as a Compose screen inside a fragment. Its view model is
 * created through a creation callback that hands the factory the tracking params of the presenting
 * page. onCreateView returns a ComposeView that fills its parent and renders
 * NetworkingParticipantListContent inside AppTheme. While the fragment is resumed the toolbar is
 * kept flat: onResume saves the current elevation and sets it to zero, and onPause puts the saved
 * value back, so the two calls have to stay paired.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.dialog.AppTheme
import app.extensions.appBarElevation
import app.pages.PageItem
import app.res.ResourceIdsPrimary
import app.viewmodel.withCreationCallback
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class ParticipantListFragment : HiltFragment() {

    /**
     * Delegated by viewModels, so the callback only runs on first access, which is when
     * findPresenter is asked for the page. For example, a page that has a parentPage passes on the
     * parent's tracking, and with no page at all the factory gets an empty TrackingParams().
     */
    private val viewModel: NetworkingParticipantListViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras
                .withCreationCallback<NetworkingParticipantListViewModel.Factory> { factory ->
                    // tracking comes from the parent page if there is one, else from the page itself
                    val page: PageItem? = findPresenter() as ParticipantListPage?
                    val trackingPage = page?.parentPage ?: page
                    factory.create(trackingPage?.getTracking() ?: TrackingParams())
                }
        }
    )

    /**
     * Starts at 0f and is set in onResume before the toolbar is flattened, so onPause restores the
     * elevation that was in place before this screen.
     */
    private var savedElevation: Float = 0f

    companion object {
        fun create(): ParticipantListFragment {
            return ParticipantListFragment().apply {
                arguments = bundleOf()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With no attached context no view is built and null is returned.
        val context = this.context ?: return null

        return ComposeView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            it.setContent {
                AppTheme {
                    NetworkingParticipantListContent(viewModel)
                }
            }
        }
    }

    override fun onPause() {
        // The elevation is restored before super.onPause so the next screen shows the saved value.
        hostActivity.findToolbar().appBarElevation = savedElevation
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The elevation is read before the zero is written, otherwise the saved value would always
        // be 0f.
        savedElevation = hostActivity.findViewById<View>(ResourceIdsPrimary.toolbar).elevation
        hostActivity.findToolbar().appBarElevation = 0f
    }
}
