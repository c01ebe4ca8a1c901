/*
 * Reacts to an API error and passes it back unchanged. A 404 is logged at debug level, and the
 * error callback is reset only under the HANDLE_UNCONFIRMED policy. Any other HTTP code is logged
 * as an error.
 */
package app.pelnenex.repository

import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.rental.Rental
import app.result.DataResult
import app.result.debug
import app.result.error

/**
 * Handles HTTP errors from the converted API response.
 * 404 is treated specially; other errors are logged.
 */
internal class HttpErrorHandler(
    private val label: String,
    private val policy: UnconfirmedHandling,
    private val errorCallback: FetchCallback<*, *>
) {

    suspend fun handle(httpResult: DataResult.Error.ApiError): DataResult<List<Rental>> {
        when (httpResult.error.httpCode) {
            404 -> {
                debug("FetchUtils", "$label - api call - not found")
                when (policy) {
                    UnconfirmedHandling.HANDLE_UNCONFIRMED -> errorCallback.reset()
                    else -> {}
                }
            }
            else -> {
                app.result.error("FetchUtils", "$label - HTTP ${httpResult.error.httpCode}")
            }
        }
        // The same error object is returned for every code, so callers still see the failure.
        return httpResult
    }
}
