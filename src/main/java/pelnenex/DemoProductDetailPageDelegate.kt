/*
 * Supplies the detail page for one Equipment entity shown as a demo product. It loads the entity,
 * turns each configured section block into list items and reports tracking data. buildSections
 * runs as an extension on DetailPageViewModel, reading its entity and entityId. Its first call
 * also subscribes to refresh triggers for that entity, so later triggers refetch it and rebuild
 * every block.
 */
package pelnenex

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.detailpage.DetailAction
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import app.legacy.detailpage.DetailPageDelegate
import app.rental.Equipment
import app.res.AppSettings
import app.res.StringIds
import app.result.DataResult
import app.result.DualCacheHolder
import app.result.FetchPolicy
import app.result.getOrNull
import app.result.isError
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import app.garrorel.BaseItem
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import demo.service.DemoProductService
import detailpage.DetailPageViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject
import sectionblocks.DescriptionBlock
import sectionblocks.KeyValueListBlock
import sectionblocks.ProductsBlock
import sectionblocks.SectionBlock

class DemoProductDetailPageDelegate @Inject constructor(
    private val demoProductService: DemoProductService,
    private val refreshTriggerRegistry: DualCacheHolder,
    settings: AppSettings,
) : DetailPageDelegate<Equipment>() {

    /**
     * The block list comes from the gallery style in the settings and is fixed once, at
     * construction.
     */
    override val sections: List<SectionBlock> = settings.galleryStyle.getBlockContents()

    /**
     * Guards the refresh subscription, so that calling buildSections once per block does not start
     * one collector per block.
     */
    private var subscribed = false

    /**
     * Returns items for the history list, description, key-value and products blocks, and null for
     * any other block type. Each block reads its data from the view model's current entity.
     */
    override suspend fun DetailPageViewModel<Equipment>.buildSections(
        sectionBlock: SectionBlock.GenericSectionBlock<*>,
    ): List<BaseItem>? {

        // Reload the entity and its content whenever a refresh is triggered for it
        if (!subscribed) {
            // Each emission refetches the entity, then requests a sticky header update, then
            // rebuilds all blocks. Because they run in that order, the rebuilt blocks read the
            // reloaded entity.
            refreshTriggerRegistry.primary.observe(entityId)
                .onEach {
                    refetchEntity()
                    onEvent(DetailAction.RequestStickyHeaderUpdate)
                    recreateAllBlocks()
                }
                .launchIn(viewModelScope)
            // Set once the collection is launched and never reset, so later calls skip the
            // subscription.
            subscribed = true
        }

        return when (sectionBlock) {
            is DemoProductHistoryListLoader -> sectionBlock.createSectionsFor(
                DemoProductHistoryListLoader.Data(
                    entity.name,
                    entity.status,
                )
            )
            is DescriptionBlock -> sectionBlock.createSectionsFor(
                DescriptionBlock.DescriptionData(
                    entity.note,
                    null,
                    sectionTitle = AppUtils.resString(StringIds.DESCRIPTION),
                    contextName = entity.name,
                )
            )
            is KeyValueListBlock -> {

                val value = entity.serialNumber

                // The list holds exactly one row: the serial number turned into text with
                // toString.
                val keyValueItems: MutableList<Pair<String, String>> = mutableListOf()
                keyValueItems.add(Pair(AppUtils.resString(StringIds.SERIAL_NUMBER), value.toString()))

                sectionBlock.createSectionsFor(
                    KeyValueListBlock.KeyValueListData(
                        AppUtils.resString(StringIds.KEY_VALUE_TITLE),
                        keyValueItems
                    )
                )
            }
            is ProductsBlock -> sectionBlock.createSectionsFor(
                ProductsBlock.ProductsBlockData(
                    AppUtils.resString(StringIds.PRODUCTS),
                    entity.product.get()?.let { listOf(it) } ?: emptyList(),
                    entity.name,
                    trackingParams = tracker,
                )
            )
            else -> null
        }
    }

    override fun getTitle(entity: Equipment): String? = null

    /**
     * Tries the network first, and on an error logs it and reads the cache alone. For example, a
     * network ApiError with the entity cached gives success with the cached entity; if the cache
     * is empty too, the result is the not-found failure.
     */
    override suspend fun loadEntity(entityId: String): Result<ErrorDescriptor, Equipment> {

        val defaultResult = failure(ErrorDescriptor.ErrorMessage("DemoProduct [id: $entityId] not found"))

        var productResult = demoProductService.getById(entityId, FetchPolicy.PREFER_NETWORK).first()

        // A null first emission skips the cache fallback and ends in the failure.
        if (productResult != null && productResult.isError) {
            // ApiError logs only its error text, while ExceptionError passes the throwable to
            // Log.e so its stack trace is logged.
            when (val error = productResult as DataResult.Error) {
                is DataResult.Error.ApiError -> Log.e("DemoProduct", "error getting demo product '$entityId': ${error.error}")
                is DataResult.Error.ExceptionError -> Log.e("DemoProduct", "error getting demo product '$entityId'", error.error)
            }
            productResult = demoProductService.getById(entityId, FetchPolicy.ONLY_CACHE).first()
        }

        return productResult?.getOrNull()?.let { success(it) } ?: defaultResult
    }

    /**
     * Every page is tagged as demo product details; only the item id and name change per entity.
     */
    override fun getTrackingData(entity: Equipment): TrackingParams = TrackingParams(
        AnalyticsTracker.PageKind.DEMO_PRODUCT_DETAILS.toString(),
        AnalyticsTracker.ScreenType.DETAILS.toString(),
        AnalyticsTracker.ContentType.DEMO_PRODUCT.toString(),
        trackingItemId = entity.id,
        trackingItemName = entity.name
    )
}
