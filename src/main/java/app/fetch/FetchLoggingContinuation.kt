/*
 * Handles an API error from a user fetch by logging it and returning the same error object
 * unchanged.
 */
package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.PaginatedResult
import app.result.debug
import app.result.error

class FetchLoggingContinuation(
    private val label: String,
    private val handling: UnconfirmedHandling,
    private val unconfirmedCallback: RemoteCall<*, *>,
) {
    suspend operator fun invoke(d: DataResult.Error.ApiError): DataResult<PaginatedResult<Contact>> {
        val code = d.error.httpCode
        // A 404 is only debug-logged, and it runs the unconfirmed callback when handling is
        // HANDLE_UNCONFIRMED. Every other code is logged as an error.
        if (code == 404) {
            debug("FetchUtils", "$label - api call - not found")
            if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) unconfirmedCallback.run()
        } else {
            error("FetchUtils", "$label - HTTP $code")
        }
        return d
    }
}
