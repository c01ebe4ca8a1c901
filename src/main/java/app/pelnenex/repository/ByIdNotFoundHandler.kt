/*
 * Logs an API error from a by-id fetch by its HTTP code and hands the same error object back, so
 * the caller always still sees the failure.
 */
package app.pelnenex.repository

import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.result.DataResult
import app.result.debug2
import app.result.warn
import app.rental.Rental
import java.net.HttpURLConnection

internal class ByIdNotFoundHandler(
    private val id: String,
    private val policy: UnconfirmedHandling,
    private val remote: FetchCallback<*, *>,
) {

    suspend operator fun invoke(ex: DataResult.Error.ApiError): DataResult<Rental> {

        val code = ex.error.httpCode

        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            debug2("FetchUtils", "$id - api call - not found")

            // Only a 404 under HANDLE_UNCONFIRMED calls reset on the remote callback; a 404 under
            // any other policy is just logged.
            if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                remote.reset()
            }

            return ex
        }

        warn("FetchUtils", "$id - HTTP $code")
        return ex
    }
}
