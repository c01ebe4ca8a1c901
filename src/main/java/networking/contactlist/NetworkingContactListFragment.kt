/*
 * Hosts the networking contact list as a Compose screen inside a fragment. The view model is built
 * through its Factory, supplied via creation extras, and receives the tracking parameters of the
 * ContactListTracking presenter that findPresenter returns. While the fragment is resumed, the
 * toolbar elevation is zero; onPause restores the earlier value.
 */
package networking.contactlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import app.dialog.AppTheme
import app.extensions.appBarElevation
import app.pages.PageItem
import app.viewmodel.withCreationCallback
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams

class NetworkingContactListFragment : BaseListFragment() {
    companion object FACTORY {
        fun create(): NetworkingContactListFragment = NetworkingContactListFragment()

        private fun createViewModelCreationExtras(
            fragment: NetworkingContactListFragment,
        ): CreationExtras = fragment.defaultViewModelCreationExtras.withCreationCallback {
                factory: NetworkingContactListViewModel.Factory ->
            createViewModel(fragment, factory)
        }

        // Uses the parent page's tracking if there is one, else the hosting page's own.
        private fun createViewModel(
            fragment: NetworkingContactListFragment,
            factory: NetworkingContactListViewModel.Factory,
        ): NetworkingContactListViewModel = factory.createViewModel(
            (fragment.findPresenter<PageItem>() as ContactListTracking?)
                ?.let { it.parentPage ?: it }
                ?.getTracking()
                ?: TrackingParams(),
        )
    }

    private val viewModel by viewModels<NetworkingContactListViewModel>(
        ownerProducer = { this },
        extrasProducer = { createViewModelCreationExtras(this) },
    )

    /**
     * Elevation seen in onResume before it is zeroed, so onPause can put it back; it stays 0f
     * until the first resume.
     */
    private var savedToolbarHeight = 0f

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Returns no view when the fragment has no context.
        val context = context ?: return null

        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )

            setContent {
                AppTheme {
                    NetworkingContactListContent(viewModel)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Without a toolbar, the previously saved value is kept rather than overwritten.
        savedToolbarHeight = fragmentTracker.toolbar?.appBarElevation ?: savedToolbarHeight
        fragmentTracker.toolbar?.appBarElevation = 0f
    }

    override fun onPause() {
        fragmentTracker.toolbar?.appBarElevation = savedToolbarHeight
        super.onPause()
    }
}
