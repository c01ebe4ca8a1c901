/*
 * Wraps one batch lookup of demo products as a suspend function of a coroutine scope, so the
 * request can be built now and run later.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class DemoProductBatchFetch(
    private val repository: DemoProductRepositoryImpl,
    private val productIds: List<String>,
) : suspend (CoroutineScope) -> Response<ApiDemoProductBatchGetResponse> {
    /**
     * The scope is unused; the Retrofit response, including error statuses, is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): Response<ApiDemoProductBatchGetResponse> {
        return repository.resource
            .batchGet(
                ApiDemoProductBatchGetRequestBody(productIds),
            )
    }
}
