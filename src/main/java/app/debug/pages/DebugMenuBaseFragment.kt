/*
 * Shows a debug menu page as one full-size ComposeView whose content each subclass supplies.
 * onCreateView builds the empty view, and onViewCreated sets its disposal strategy before calling
 * configureComposeView. The DebugMenuViewModel lives in the activity's ViewModelStore, so every
 * fragment of this type within one activity shares a single instance through requireViewModel.
 */
package app.debug.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.createViewModelLazy
import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuViewModel

/**
 * Subclasses only need to implement configureComposeView; the view lifecycle wiring stays here.
 */
abstract class DebugMenuBaseFragment : InjectableFragment() {


    /**
     * De viewmodel van het fragment.
     */
    private val viewModel: DebugMenuViewModel by createViewModelLazy(
        DebugMenuViewModel::class,storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory },
        extrasProducer = { requireActivity().defaultViewModelCreationExtras }
    )

    /**
     * Configures/initializes the Compose view.
     */
    abstract fun configureComposeView(composeView: ComposeView)

    /**
     * Gives subclasses the shared, activity-scoped view model while the delegated property itself
     * stays private.
     */
    protected fun requireViewModel(): DebugMenuViewModel = viewModel

    /**
     * Create the initial (empty) layout of the fragment. Content is populated in [onViewCreated].
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With no attached context no view is created, and the fragment then skips onViewCreated.
        val ctx = context ?: return null
        return ComposeView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Some additional set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState) // Call super first
        // Returns quietly if a subclass replaced the view with something other than a ComposeView.
        val composeView = view as? ComposeView ?: return
        // Ties disposal of the composition to the view tree lifecycle and sets it before content
        // is added.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        configureComposeView(composeView)
    }
}
