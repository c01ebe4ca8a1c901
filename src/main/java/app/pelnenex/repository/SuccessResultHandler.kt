package app.pelnenex.repository

import app.fetch.RemoteCall
import app.result.DataResult
import app.result.debug2
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse

class SuccessResultHandler(
    private val name: String,
    private val successCall: RemoteCall
) : suspend (DataResult.Success<ApiDemoProductBatchGetResponse>, ApiDemoProductBatchGetResponse?) -> Any? {
    override suspend fun invoke(
        success: DataResult.Success<ApiDemoProductBatchGetResponse>,
        payload: ApiDemoProductBatchGetResponse?
    ): Any? {
        // A success with a null body throws IllegalStateException here.
        checkNotNull(payload) { "$name - successful response but empty body" }
        debug2("FetchUtils", "$name - api call - success")
        // Only the results list is forwarded, and the value from send becomes the mapped result.
        return successCall.send(payload.results)
    }
}
