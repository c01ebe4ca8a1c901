/*
 * Sends one batch-get request for all given session ids through the repository's resource and
 * returns the raw Retrofit response, without checking its status or body.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import retrofit2.Response

/**
 * Encapsulates the network call for batch-getting demo product sessions.
 */
internal class BatchGetSessions(
    private val repository: DemoProductSessionRepositoryImpl,
    private val ids: List<String>
) {

    suspend operator fun invoke(): Response<ApiDemoProductSessionBatchGetResponse> {
        // The ids are not checked, so an empty list still makes a request.
        return repository.resource.batchGet(ApiDemoProductSessionBatchGetRequestBody(ids))
    }
}
