/*
 * Shows demo products, each paired with its current session or null, as a list page that loads
 * through coroutines. The first load fetches products by the filter ids. After the first page
 * arrives, a refresh job watches those product ids and records the changed ones. From then on,
 * each load refetches only the changed ids and swaps them into the current data. The refresh job
 * runs from the first page load until pause or close.
 */
package app.demoproduct2

import android.view.View
import app.pages.PageManager2
import app.rental.Equipment
import app.rental.Rental
import app.result.DualCacheHolder
import app.result.FetchPolicy
import app.result.getFirstSuccessOrNull
import app.sponsor2.SponsorBannerProvider
import app.di3.CoroutineLogging
import app.list3.ItemCounter
import app.realm.list.RealmListBase
import app.value2.LoadingArgs
import app.res.MainResourceIds
import pelnenex.StatusBinder
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import demo.service.DemoProductService
import demo.service.DemoProductSessionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class DemoProductsListPageItem @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider,
    private val demoProductService: DemoProductService,
    private val demoProductSessionService: DemoProductSessionService,
    private val refreshTriggerRegistry: DualCacheHolder
) : BaseItemList<Pair<Equipment, Rental?>>(pageManager, bannerHandler), CoroutineScope {

    /**
     * Every launch in this class runs in this scope's context, so cancelling it in close stops
     * pending loads and the refresh job together.
     */
    private val logger = CoroutineLogging.createLoggingScope("GarroRel")
    override val coroutineContext: CoroutineContext
        get() = logger.coroutineContext

    fun createHeader(): Nothing? {
      return null
    }

    override fun onResume() {
        super.onResume()
        // The ids fill only after the refresh job has reported changes, so a resume before that
        // posts nothing.
        if (demoProductIds.isNotEmpty()) {
            EventBus.getDefault().post(LoadingArgs(pageId, false))
        }
    }

    /**
     * Written only by the refresh job's collector. Once non-empty, it switches loadItems from the
     * filtered fetch to refetching these ids, and nothing in this class empties it again.
     */
    private var demoProductIds: List<String> = emptyList()

    private val trackingInfo =
        TrackingParams(
            AnalyticsTracker.PageKind.DEMO_PRODUCT_LIST.toString(),
            AnalyticsTracker.ScreenType.LIST.toString(),
            AnalyticsTracker.ContentType.DEMO_PRODUCT.toString()
        )

    override fun getLayoutRes(layoutType: Class<out Pair<Equipment, Rental?>>): Int {
        return MainResourceIds.demoProductListItem
    }

    override fun getTracking(): TrackingParams {
        return trackingInfo
    }

    override fun applyCounts(counts: ItemCounter) {
        counts.baseCount = data.size
    }

    override fun onFirstPageLoaded(items: List<Pair<Equipment, Rental?>>?) {
        // Null items start no job; otherwise the page's products become the set the refresh job
        // watches.
        items?.let { listItems ->
            val products = listItems.map { it.first }
            restartRefreshJob(products)
        }

    }

    override fun init() {

    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun bindView(v: View?, item: Pair<Equipment, Rental?>?) {
        if (v != null && item != null) {
            productCardBinder.bind(v, item.first, item.second)
        }
    }


    /**
     * Set by the provider's build. It is used for fetching only while no changed ids are recorded,
     * and an empty list gives an empty page.
     */
    var filterIds: List<String> = emptyList()

    override fun onItemClick(view: View?, item: Pair<Equipment, Rental?>?) {
        if (item != null) {
            pageManager.crashReporter.withProductId(item.first.id).build().show()
        }
    }

    override fun close() {
        // Cancels the whole scope, so later launches never run, and ends the elapsed-time timer.
        cancel()
        productCardBinder.cancel()
    }

    /**
     * The demo products come from the backend, not from the realm, so there is no realm list
     * behind this page.
     */
    override fun getRealmList(): RealmListBase<*, *, *>? = null

    private val productCardBinder = StatusBinder()
    private var refreshJob: Job? = null


    private fun restartRefreshJob(products: List<Equipment>){
        // Cancelling the previous watcher keeps a single collector writing demoProductIds.
        refreshJob?.cancel()
        refreshJob = launch {

            val productIds = products.map { it.id }
            // Each emission replaces demoProductIds whole rather than adding to it; watching {A,
            // B, C} and receiving {B} leaves only B.
            refreshTriggerRegistry.primary.observe(productIds.toSet()).collect { changes ->
                demoProductIds = changes.toList()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only onFirstPageLoaded starts the job again, so changes after a pause go unrecorded
        // until another first page loads.
        refreshJob?.cancel()
    }

 /**
  * Keeps the order and length of the current data and swaps in each refetched product by id. For
  * example, data [A, B, C] with refetched [B'] gives [A, B', C], and refetched ids missing from
  * the data are ignored. With no success, the current products return unchanged. Rentals are
  * dropped here and rebuilt in loadItems.
  */
 private suspend fun applyChanges(changedIds: List<String>): List<Equipment> {
        val currentProducts = data
        val changedProducts: List<Equipment>? = demoProductService.getByIds(changedIds,FetchPolicy.PREFER_NETWORK).getFirstSuccessOrNull()

     val result = if (changedProducts != null) {
            val newData = mutableListOf<Equipment>()
            val changedMap = changedProducts.associateBy { it.id }

            for (product in currentProducts) {
                newData.add(changedMap[product.first.id] ?: product.first)
            }

            newData
        } else {
            currentProducts.map { it.first }
        }

        return result
    }

    override fun loadItems(callback: BaseItemList.DataCallback<Pair<Equipment, Rental?>>?, query: String?) {
        launch {
            val products = if (demoProductIds.isNotEmpty()) {
                applyChanges(demoProductIds)
            } else {
                // Without filter ids no request is made, and a failed fetch also ends in an empty
                // list.
                filterIds.takeIf { it.isNotEmpty() }?.let {
                    demoProductService.getForProductIds(it, FetchPolicy.PREFER_NETWORK).getFirstSuccessOrNull()
                } ?: emptyList()
            }

            // Load demo sessions for the loaded products
            val demoProductSessions = products.mapNotNull { it.currentSessionId }.takeIf { it.isNotEmpty() }?.let { demoProductSessionService.getByIds(it,
                FetchPolicy.PREFER_NETWORK).getFirstSuccessOrNull()?.associateBy { it.demoProductId } } ?: emptyMap()

            // A product gets the session whose demoProductId equals its id. Products without
            // currentSessionId, or a failed session fetch, get null.
            callback?.onDataLoaded(products.map {
                it to demoProductSessions[it.id]
            })
        }
    }

}
