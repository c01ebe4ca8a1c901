/*
 * Handles the success branch of a batch response. It requires a body, logs the success and lets
 * the success callback convert the returned products into equipment.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import app.rental.Equipment

import app.fetch.FetchCallback
import app.result.DataResult
import app.result.debug2
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse

class SuccessResultHandler(
    private val name: String,
    private val successCall: FetchCallback<List<ApiDemoProduct>, List<Equipment>>
) : suspend (DataResult.Success<ApiDemoProductBatchGetResponse>, ApiDemoProductBatchGetResponse?) -> List<Equipment> {
    override suspend fun invoke(
        success: DataResult.Success<ApiDemoProductBatchGetResponse>,
        payload: ApiDemoProductBatchGetResponse?
    ): List<Equipment> {
        // A successful status with no body throws IllegalStateException carrying this message,
        // rather than yielding an empty list.
        checkNotNull(payload) { "$name - successful response but empty body" }
        debug2("FetchUtils", "$name - api call - success")
        return successCall.process(payload.results)
    }
}
