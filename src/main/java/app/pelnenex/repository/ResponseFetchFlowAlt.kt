/*
 * Maps one stored batch-get response to a result holding a list of equipment. The response is
 * turned into a DataResult, and mapWithDefaults receives an error handler tied to notFoundCall and
 * a success handler tied to successCall.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct

import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Equipment
import app.result.DataResult
import app.result.mapWithDefaults
import retrofit2.Response
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse

internal class ResponseFetchFlowAlt(
    private val response: Response<ApiDemoProductBatchGetResponse>,
    private val tag: String,
    private val handling: UnconfirmedHandling,
    private val notFoundCall: FetchCallback<*, *>,
    private val successCall: FetchCallback<List<ApiDemoProduct>, List<Equipment>>
) {
    suspend fun fetch(): DataResult<List<Equipment>> {
        // The response is fixed at construction, so every fetch maps the same response again.
        val result = response.toDataResult()
        // New handler objects are created on each fetch, each carrying the tag and, for errors,
        // the handling mode.
        val onError = ErrorResponseHandlerAlt(tag, handling, notFoundCall)::handle
        val onSuccess = SuccessResponseHandlerAlt(tag, successCall)::handle
        return result.mapWithDefaults(onError = onError, onSuccess = onSuccess)
    }
}
