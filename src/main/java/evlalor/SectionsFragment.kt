/*
 * Hands AbstractSectionsFragment its view model, built on first access by a factory fed with the
 * section blocks and tracking of the SectionsItem presenter this fragment finds.
 */
package evlalor

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import fendenex.SectionsDefaultSectionsViewModel
import fendenex.SectionsViewModel
import javax.inject.Inject

open class SectionsFragment : AbstractSectionsFragment() {

    @Inject
    lateinit var sectionsViewModelFactory: SectionsDefaultSectionsViewModel.Factory

    private fun createViewModelFactory(fragment: SectionsFragment): ViewModelProvider.Factory {
        // Without a SectionsItem presenter, the first view model access throws.
        val pageItemData = fragment.findPresenter<SectionsItem>() ?: throw IllegalStateException("no SectionsItem found")
        return SectionsDefaultSectionsViewModel.provideFactory(
            sectionsViewModelFactory, pageItemData.sectionBlocks, pageItemData.getTracking()
        )
    }

    /**
     * The JVM name keeps this property's getter from clashing with the getSectionsViewModel
     * override.
     */
    @get:JvmName("lazySectionsViewModel") private val sectionsViewModel: SectionsViewModel by viewModels(
        factoryProducer = { createViewModelFactory(this) }
    )

    override fun getSectionsViewModel(): SectionsViewModel = sectionsViewModel
}
