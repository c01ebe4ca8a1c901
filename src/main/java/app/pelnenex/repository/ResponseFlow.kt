/*
 * Converts a batch-get Retrofit response into a DataResult, then lets mapWithDefaults route an API
 * error to NotFoundHandler and a success to SuccessHandler, yielding booking records or the error.
 */
package app.pelnenex.repository

import app.fetch.UnconfirmedHandling
import app.fetch.FetchCallback
import app.fetch.toDataResult
import app.result.DataResult
import app.result.mapWithDefaults
import booking.BookingRecord
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import retrofit2.Response

/*
	Turns the response into a result and maps it with a handler for API errors
	and a handler for a successful body.
 */
class ResponseFlow(
    private val response: Response<ApiDemoProductBatchGetResponse>,
    private val fetchName: String,
    private val policy: UnconfirmedHandling,
    private val notFoundCall: FetchCallback<*, *>,
    private val successCall: FetchCallback<List<ApiDemoProduct>, List<BookingRecord>>,
) {

    suspend operator fun invoke(): DataResult<List<BookingRecord>> {
        val result = response.toDataResult()

        // On a 404 this handler resets notFoundCall, but only under HANDLE_UNCONFIRMED. It logs
        // any other code as an error and returns the error unchanged.
        val notFoundHandler = NotFoundHandler(
            fetchName = fetchName,
            policy = policy,
            remoteCall = notFoundCall,
        )

        // SuccessHandler receives only successCall, so policy and notFoundCall affect just the
        // error path.
        val successHandler = SuccessHandler(
            fetchName = fetchName,
            remoteCall = successCall,
        )

        return result.mapWithDefaults(
            onError = notFoundHandler::invoke,
            onSuccess = successHandler::invoke,
        )
    }

}
