/*
 * Shows an organization's detail page and keeps its connection state current. Each resume asks the
 * view model to refresh the connection status, and while the view is resumed the fragment collects
 * the view model's effects and forwards each one as a section rebuild event. The view model is
 * built by the injected factory using the page's entity id, so injection must finish before
 * viewModel is first read.
 */
package organization.detail

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di3.CoroutineLogging.createLoggingScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import sections.SectionAction
import ui.sections.SectionsEvent
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class OrganizationDetailPageFragment : BaseInjectedFragment(), CoroutineScope {

    companion object {

        fun newInstance() = OrganizationDetailPageFragment()
    }

    @Inject
    lateinit var organizationPageViewModelFactory: OrganizationDetailPageViewModel.OrganizationPageViewModelFactory
    private val logger = createLoggingScope("OrganizationDetailPageFragment")
    override val coroutineContext: CoroutineContext
        get() = logger.coroutineContext
    private val viewModel: OrganizationDetailPageViewModel by viewModels(
        factoryProducer = ::createViewModelFactory
    )

    private fun createViewModelFactory() = OrganizationDetailPageViewModel.provideFactory(
        organizationPageViewModelFactory,
        pageParams.entityId
    )

    private fun observeViewEffect() = lifecycleScope.launch {
        // Collection is tied to the view lifecycle, so it stops when the view leaves RESUMED and
        // restarts when it returns; effects sent meanwhile wait in the view model's buffered
        // channel.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.viewEffects.collect(::showViewEffect)
        }
    }

    /**
     * Each RecreateBlockSection effect becomes a rebuild request that holds only its one block.
     */
    private fun showViewEffect(viewEffect: SectionAction) = when(viewEffect) {
        is SectionAction.RecreateBlockSection<*> -> {
            getSectionsViewModel().handleEvent(
                SectionsEvent.RecreateBlockSections(listOf(viewEffect.sectionBlock))
            )
        }
    }

    override fun onResume() {
        super.onResume()

        viewModel.updateConnectionStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewEffect()
    }

}
