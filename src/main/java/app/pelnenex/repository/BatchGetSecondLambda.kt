/*
 * Holds a repository and a list of ids, and on invoke sends one batch-get request for exactly
 * those ids, returning the Retrofit response as is.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import retrofit2.Response

internal class BatchGetSecondLambda(private val repository: DemoProductRepositoryImpl, private val ids: List<String>) {

    suspend operator fun invoke(): Response<ApiDemoProductBatchGetResponse> {
        // The resource is looked up at call time, so each invoke uses the repository's current
        // value.
        val resource = repository.resource
        val requestBody = ApiDemoProductBatchGetRequestBody(ids)
        return resource.batchGet(requestBody)
    }
}
