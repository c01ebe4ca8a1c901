/*
 * Sends one batch request for the given user ids and returns the raw Retrofit response, the type
 * ApiResponseFlowBuilder takes.
 */
package app.fetch

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetResponse
import retrofit2.Response

class FeUserBatchGetCall(
    private val repository: FeUserRepositoryImpl,
    private val ids: List<String>,
    private val token: String
) {
    /**
     * Read from the repository on every access rather than held here.
     */
    private val api: FeUserResource
        get() = repository.api

    suspend operator fun invoke(): Response<ApiFeUserBatchGetResponse> {
        val body = ApiFeUserBatchGetRequestBody(ids)
        return api.batchGet(body, token)
    }
}
