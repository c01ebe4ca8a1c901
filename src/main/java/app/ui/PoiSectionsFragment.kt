package app.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import app.event3.PoiSectionsViewCreatedEvent
import app.pageitems2.PoiBottomSheetItem
import app.viewmodel2.PoiFendeNexViewModel

import de.elmenex.messeapp.core.legacy.business.domain.model.PoiDomainDto

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

open class PoiSectionsFragment : HiltFragment() {
    @Inject
    lateinit var sectionsViewModelFactory: PoiFendeNexViewModel.AssistedFactory

    /**
     * The factory is built on first access, which reads the page item, so the item must exist by
     * then.
     */
    private val viewModel : PoiFendeNexViewModel by viewModels {
        PoiFendeNexViewModel.provideFactory(
            sectionsViewModelFactory,
            poiDomain,
            poiFendeNexItem.getTracking()) }

    /**
     * Read again on every access. Throws IllegalStateException when the page has no
     * PoiBottomSheetItem.
     */
    val poiFendeNexItem: PoiBottomSheetItem
        get() =  findPresenter<PoiBottomSheetItem>() ?: throw IllegalStateException("PoiFendeNexItem not found")

    val poiDomain: PoiDomainDto
        get() = poiFendeNexItem.poi

    override fun getSectionsViewModel(): PoiFendeNexViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posted after super.onViewCreated, so the view exists for subscribers.
        EventBus.getDefault().post(PoiSectionsViewCreatedEvent())
    }
}
