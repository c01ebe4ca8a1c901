/*
 * Base for the local-notification debug pages whose whole view is a ComposeView that fills its
 * parent. onCreateView builds the view, then onViewCreated sets its disposal strategy and passes
 * it to the subclass's configureComposeView. The view model is activity-scoped, so all pages built
 * on this class share one instance.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.debug.geofence.InjectableFragment
import app.debug.localnotification.LocalNotificationDebugViewModel

abstract class ComposeViewFragment : InjectableFragment() {

    //viewModel be associated to Activity
    val viewModel by activityViewModels<LocalNotificationDebugViewModel>()

    abstract fun configureComposeView(composeView: ComposeView)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without an attached context no view is made, and onViewCreated is then not called.
        val context = this.context ?: return null
        return ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skips configuration if a subclass returns a view that is not a ComposeView.
        val composeView = view as? ComposeView ?: return
        // Disposes the composition with the fragment's view rather than the fragment itself.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        configureComposeView(composeView)
    }

    /**
     * Pops the navigation back stack itself and returns false.
     */
    override fun isBackAllowed(): Boolean {
        findNavController().popBackStack()
        return false
    }
}
