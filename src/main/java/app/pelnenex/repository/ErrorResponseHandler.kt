/*
 * Logs a failed API result and hands back the same error. A 404 is logged as not found and, with
 * unconfirmed handling on, first resets the given callback; any other code is logged with its
 * number.
 */
package app.pelnenex.repository

import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.rental.Equipment
import app.result.DataResult
import app.result.debug2
import app.result.error

internal class ErrorResponseHandler(private val tag: String, private val handling: UnconfirmedHandling, private val remoteCall: FetchCallback<*, *>) {
    suspend fun handle(flowValue: DataResult.Error.ApiError): DataResult<List<Equipment>> {
        val httpCode = flowValue.error.httpCode
        // Both branches return flowValue itself, so a 500, for example, only adds a log line
        // ending in "HTTP 500".
        when (httpCode) {
            404 -> {
                debug2("FetchUtils", "$tag - api call - not found")
                // Unconfirmed entries are handled before the error is passed on
                if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    remoteCall.reset()
                }
                return flowValue
            }
            else -> {
                app.result.error("FetchUtils", "$tag - HTTP $httpCode")
                return flowValue
            }
        }
    }
}
