package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * Sends every id in one batch request body. The Response comes back unchecked, so HTTP error codes
 * are left to the caller.
 */
class BatchGetCall(
    private val repository: DemoProductRepositoryImpl,
    private val ids: List<String>
) : suspend CoroutineScope.() -> Response<ApiDemoProductBatchGetResponse> {
    override suspend fun invoke(scope: CoroutineScope): Response<ApiDemoProductBatchGetResponse> {
        val resource: DemoProductResource = repository.resource
        return resource.batchGet(
            ApiDemoProductBatchGetRequestBody(ids)
        )
    }

    /**
     * Wraps one batch request. Every id goes into a single body, with no deduplication, splitting or
     * empty check.
     */
    suspend operator fun invoke(): Response<ApiDemoProductBatchGetResponse> {
        val resource = repository.resource

        val body = ApiDemoProductBatchGetRequestBody(
            ids = ids,
        )

        return resource.batchGet(body)
    }
}
