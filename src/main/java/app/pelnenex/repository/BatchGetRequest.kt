/*
 * Builds a batch-get request body from the given ids and sends it through the repository's
 * resource.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import retrofit2.Response

class BatchGetRequest(
    private val repository: DemoProductRepositoryImpl,
    private val ids: List<String>,
) {

    suspend operator fun invoke(): Response<ApiDemoProductBatchGetResponse> {
        val resource = repository.resource

        val body = ApiDemoProductBatchGetRequestBody(
            ids = ids,
        )

        // Returns the raw Retrofit response, so status and body checks happen later, for example
        // in ResponseFlow, which accepts this response type.
        return resource.batchGet(body)
    }

}
