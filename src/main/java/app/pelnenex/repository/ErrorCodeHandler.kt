/*
 * Logs a failed API result by its HTTP status and hands it back unchanged, so it can serve as the
 * error branch of a result mapping.
 */
package app.pelnenex.repository

import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.rental.Equipment
import app.result.DataResult
import app.result.debug2
import app.result.error

class ErrorCodeHandler(
    private val name: String,
    private val handling: UnconfirmedHandling,
    private val errorCall: FetchCallback<*, *>
) : suspend (DataResult.Error.ApiError) -> DataResult<List<Equipment>> {
    override suspend fun invoke(payload: DataResult.Error.ApiError): DataResult<List<Equipment>> {
        val code = payload.error.httpCode
        when (code) {
            404 -> {
                debug2("FetchUtils", "$name - api call - not found")
                // Only a 404 under HANDLE_UNCONFIRMED resets the error callback; any other code,
                // and a 404 in any other mode, is only logged.
                if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    errorCall.reset()
                }
            }
            else -> {
                app.result.error("FetchUtils", "$name - HTTP $code")
            }
        }
        return payload
    }
}
