/*
 * A SectionsViewModel subclass built through a Factory, so the section blocks and tracking params
 * are passed in at creation. provideFactory wraps that Factory for ViewModelProvider.
 */
package fendenex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import sectionblocks.SectionBlock

class SectionsDefaultSectionsViewModel(
    sectionBlocks: List<SectionBlock>,
    trackingParams: TrackingParams?,
    settings: AppSettings
) : SectionsViewModel(sectionBlocks, trackingParams) {

    interface Factory {
        fun create(sectionBlocks: List<SectionBlock>, trackingParams: TrackingParams?): SectionsDefaultSectionsViewModel
    }

    companion object {
        fun provideFactory(
            assistedFactory: Factory,
            sectionBlocks: List<SectionBlock>,
            trackingParams: TrackingParams?
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // modelClass is ignored and the cast is unchecked, so this factory only serves
                // requests for SectionsDefaultSectionsViewModel.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    assistedFactory.create(sectionBlocks, trackingParams) as T
            }
    }
}
