package app.pelnenex.repository

import app.data.EntityFlag
import app.demoproduct.DemoProductSessionProvider
import app.demoproduct.fromApi
import app.demoproduct.toDomain
import app.exhibition.ProductSource
import app.fetch.Mapper
import app.fetch.RealmCache
import app.result.DataResult
import app.result.FetchPolicy
import app.rental.Equipment
import booking.BookingRecord
import booking.BookingRecordBuilders
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.flowWithFetchPolicy
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * ProductSource whose reads go through a Realm-backed cache of BookingRecord entries and whose
 * remote data comes from DemoProductResource.
 */
class DemoProductRepositoryImpl @Inject constructor(
    internal val resource: DemoProductResource,
    demoProductMapperContext: DemoProductSessionProvider,
    realmPersistAdapterFactory: RealmCache.RealmCacheFactory<ApiDemoProduct, BookingRecord, Equipment, DemoProductSessionProvider>
) : ProductSource {
    /**
     * One adapter is shared by all three fetch methods, so they read and write the same
     * BookingRecord entries under EntityFlag.PRODUCT.
     */
    private val persistAdapter = realmPersistAdapterFactory.create(
        BookingRecord::class.java,
        EntityFlag.PRODUCT,
        Mapper(
            demoProductMapperContext,
            { it.fromApi() },
            { it.toDomain() }
        ),
        { BookingRecordBuilders.builder() }
    )

    /** Load a list of [Equipment] items. */
    override fun fetchProducts(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Equipment>>> {
        val fetcher = persistAdapter.listLoader(true, ids)
        return flowWithFetchPolicy(fetchPolicy, "DemoProductRepository:getByIds", fetcher) {
            // Requests exactly the ids given to the cache loader, so cached and remote results
            // cover the same set.
            resource.getByIds(ids)
        }
    }

    /** Load a single [Equipment] item. */
    override fun fetchProduct(id: String, fetchPolicy: FetchPolicy): Flow<DataResult<Equipment>> {
        val fetcher = persistAdapter.singleLoaderForId(id)
        return flowWithFetchPolicy(fetchPolicy, "DemoProductRepository:getById", fetcher) {
            // Uses the same id as singleLoaderForId, so the remote item matches the cached entry.
            resource.get(id)
        }
    }

    override fun fetchDemoProductIds(demoProductIds: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<String>>> {
        // entities are stored unchanged
        val fetcher = persistAdapter.listLoaderMapped(false, demoProductIds) { it }
        return flowWithFetchPolicy(fetchPolicy, "DemoProductRepository:getHistorySessionIds", fetcher) {
            resource.getByIds(demoProductIds)
        }
    }
}
