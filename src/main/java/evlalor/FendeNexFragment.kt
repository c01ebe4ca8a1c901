package evlalor

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import fendenex.FendeNexDefaultSectionsViewModel
import fendenex.FendeNexViewModel
import javax.inject.Inject

open class FendeNexFragment : BaseFendeNexFragment() {

    @Inject
    lateinit var sectionsViewModelFactory: FendeNexDefaultSectionsViewModel.AssistedFactory

    private fun createViewModelFactory(fragment: FendeNexFragment): ViewModelProvider.Factory {
        // A null page item fails here with IllegalStateException; an item of another type fails
        // the cast with ClassCastException.
        val pageItemData = fragment.getPageItem() as FendeNexItem? ?: throw IllegalStateException("no FendeNexItem found")
        return FendeNexDefaultSectionsViewModel.create(
            sectionsViewModelFactory, pageItemData.sectionBlocks, pageItemData.tracking
        )
    }

    /**
     * The factory is built on first access to sectionsViewModel, so sectionsViewModelFactory must
     * be injected before then.
     */
    private val sectionsViewModel: FendeNexViewModel by viewModels(
        factoryProducer = { createViewModelFactory(this) }
    )

    override fun getSectionsViewModel(): FendeNexViewModel = sectionsViewModel
}
