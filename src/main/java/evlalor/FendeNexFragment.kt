package evlalor

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import fendenex.FendeNexDefaultSectionsViewModel
import fendenex.FendeNexViewModel
import javax.inject.Inject

open class FendeNexFragment : AbstractFendeNexFragment() {

    @Inject
    lateinit var sectionsViewModelFactory: FendeNexDefaultSectionsViewModel.Factory

    private fun createViewModelFactory(fragment: FendeNexFragment): ViewModelProvider.Factory {
        // A null page item fails here with IllegalStateException; an item of another type fails
        // the cast with ClassCastException.
        val pageItemData = fragment.findPresenter<FendeNexItem>() ?: throw IllegalStateException("no FendeNexItem found")
        return FendeNexDefaultSectionsViewModel.provideFactory(
            sectionsViewModelFactory, pageItemData.sectionBlocks, pageItemData.getTracking()
        )
    }

    /**
     * The factory is built on first access to sectionsViewModel, so sectionsViewModelFactory must
     * be injected before then.
     */
    @get:JvmName("lazySectionsViewModel") private val sectionsViewModel: FendeNexViewModel by viewModels(
        factoryProducer = { createViewModelFactory(this) }
    )

    override fun getSectionsViewModel(): FendeNexViewModel = sectionsViewModel
}
