/*
 * Hosts the sections of a POI bottom sheet. It gives the base class a view model built from the
 * POI and tracking data of the PoiBottomSheetItem presenter. It also announces on the default
 * EventBus once its view exists.
 */
package app.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import app.event3.PoiSectionsViewCreatedEvent
import app.pageitems2.PoiBottomSheetItem
import app.viewmodel2.PoiSectionsViewModel

import de.elmenex.messeapp.core.legacy.business.domain.model.PoiDomainDto

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

open class PoiSectionsFragment : HiltFragment() {
    @Inject
    lateinit var sectionsViewModelFactory: PoiSectionsViewModel.AssistedFactory

    /**
     * Created lazily on first access, so the injected factory and the presenter must both be
     * available by then; a missing presenter throws.
     */
    private val viewModel : PoiSectionsViewModel by viewModels {
        PoiSectionsViewModel.provideFactory(
            sectionsViewModelFactory,
            poiDomain,
            poiSectionsItem.getTracking()) }

    val poiSectionsItem: PoiBottomSheetItem
        get() =  findPresenter<PoiBottomSheetItem>() ?: throw IllegalStateException("PoiSectionsItem not found")

    val poiDomain: PoiDomainDto
        get() = poiSectionsItem.poi

    override fun getSectionsViewModel(): PoiSectionsViewModel = viewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().post(PoiSectionsViewCreatedEvent())
    }
}
