/*
 * Shows a full-screen consent screen built with Compose inside a fragment, sending back presses
 * and user actions to a view model. The view model's state is drawn by UserConsentContent, while
 * one-off effects come on a separate stream: an error shows a dialog and a close finishes the host
 * activity. The effect collector starts in onViewCreated, because it needs the view's lifecycle
 * owner.
 */
package userconsent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dialog.AppTheme
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import consent.UserConsentEvent
import consent.UserConsentViewEffect
import kotlinx.coroutines.launch
import userconsent2.UserConsentContent

class UserConsentFullFragment : BaseDatePickerFragment() {
    private val viewModel by viewModels<UserConsentViewModel>()

    /**
     * Sends a close event to the view model and returns false, so leaving the screen is handled by
     * the Close effect below.
     */
    override fun isBackAllowed(): Boolean {
        viewModel.onEvent(UserConsentEvent.CloseClicked)
        return false
    }

    override fun getPageTitle(): CharSequence = AppUtils.resString(StringIds.gi)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // With no context, null is returned and no view exists, so onViewCreated does not run.
        val ctx = context ?: return null
        hostActivity.findToolbar().setNavigationIcon(null)
        return ComposeView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewEffect()
        (view as? ComposeView)?.apply {
            // Disposes the composition when the view's lifecycle is destroyed, so it does not
            // outlive the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val uiState = viewModel.state.observeAsState().value
                    // remember keeps one callback per view model, so each recomposition passes the
                    // same function.
                    val onEvent = remember(viewModel) { viewModel::onEvent }
                    UserConsentContent(uiState, onEvent)
                }
            }
        }
    }

    // Launched in the fragment's scope, collecting only while the view is started
    private fun observeViewEffect() = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collect {
                when (it) {
                    // If the context is null, the effect is dropped without a dialog.
                    UserConsentViewEffect.ShowError -> ViewHelper.showErrorDialog(context ?: return@collect)
                    UserConsentViewEffect.Close -> hostActivity.finish()
                }
            }
        }
    }

    companion object {
        fun create() = UserConsentFullFragment()
    }
}
