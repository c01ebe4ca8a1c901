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
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.flowWithFetchPolicy
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import retrofit2.Response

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
        }.map { result ->
            // A product that is not stored stays a success without data.
            when (result) {
                is DataResult.Success -> DataResult.Success(result.data, result.origin)
                is DataResult.Error -> result
            }
        }
    }

    override fun fetchDemoProductIds(demoProductIds: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<String>>> {
        // entities are stored unchanged; the stored records give their ids
        val fetcher = persistAdapter.listLoaderMapped(false, demoProductIds) { _, record -> record.realmId }
        return flowWithFetchPolicy(fetchPolicy, "DemoProductRepository:getHistorySessionIds", fetcher) {
            resource.getByIds(demoProductIds)
        }
    }
}

/**
 * The batch request for [ids], answered with the products it found: a successful response carries
 * the results of its body, any other response is handed on as it came.
 */
internal suspend fun DemoProductResource.getByIds(ids: List<String>): Response<List<ApiDemoProduct>> {
    val response = batchGet(ApiDemoProductBatchGetRequestBody(ids))
    return if (response.isSuccessful) {
        Response.success(response.body()?.results, response.raw())
    } else {
        // Retrofit gives every unsuccessful response an error body.
        Response.error(response.errorBody()!!, response.raw())
    }
}
