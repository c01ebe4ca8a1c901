package app.fetch

import app.result.DataResult
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetResponse
import retrofit2.Response

/**
 *  Maps the response and handles it with callbacks
 *  (calls the error callback on a 404 if the policy is HANDLE_UNCONFIRMED)
 */
private suspend fun fetchWithPolicyAlt(
        response: Response<ApiFeUserBatchGetResponse>,
        ids: String,
        policy: FetchHandlingPolicy,
        onServerError: FetchCallback,
        onSuccess: FetchCallback,
        ) = ApiResponseMapper.map(response)
        .mapWithDefaults(
                onError = { error: DataResult.Error.ApiError ->
                    httpErrorLoggingAlt(error, ids, policy, onServerError)
                },
                onSuccess = { _, body: ApiFeUserBatchGetResponse? ->
                    successHandlerAlt(body, ids, onSuccess)
                }
        )
