package app.fetch

import app.result.DataResult
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetResponse
import retrofit2.Response

/**
 *  Maps the response and handles it with callbacks
 *  (calls the error callback on a 404 if the policy is HANDLE_UNCONFIRMED)
 */
internal suspend fun <R> fetchWithPolicy(
        response: Response<ApiFeUserBatchGetResponse>,
        ids: String,
        policy: UnconfirmedHandling,
        onServerError: FetchCallback<*, *>,
        onSuccess: FetchCallback<List<ApiFeUser>, R>,
        ) = response.toDataResult()
        .mapWithDefaults(
                onError = { error: DataResult.Error.ApiError ->
                    httpErrorLogging(error, ids, policy, onServerError)
                },
                onSuccess = { _, body: ApiFeUserBatchGetResponse? ->
                    successHandler(body, ids, onSuccess)
                }
        )
