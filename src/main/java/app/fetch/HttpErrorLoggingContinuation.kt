/*
 * Logs an API error by its HTTP code and returns that same error, so the caller's mapping keeps
 * it.
 */
package app.fetch

import app.result.DataResult
import app.result.debug2
import app.result.error

internal suspend fun httpErrorLogging(
        error: DataResult.Error.ApiError,
        ids: String,
        policy: UnconfirmedHandling,
        send: FetchCallback<*, *>,
): DataResult.Error.ApiError = when (val code = error.error.httpCode) {
    404 -> error.also {
        debug2("FetchUtils", "$ids - api call - not found")
        // Only under this policy does a 404 also reset the callback.
        if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
            send.reset()
        }
    }
    else -> error.also {
        // Any other code, such as 500, is logged as an error in the form "<ids> - HTTP 500".
        error("FetchUtils", "$ids - HTTP $code")
    }
}
