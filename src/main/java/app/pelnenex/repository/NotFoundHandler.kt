package app.pelnenex.repository

import app.fetch.UnconfirmedHandling
import app.fetch.FetchCallback
import app.result.DataResult
import app.result.debug2
import app.result.error
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import booking.BookingRecord

/*
	On 404, log it and run the remote call if the policy allows it.
	Any other HTTP code is logged as an error. The API error is returned unchanged.
 */
class NotFoundHandler(
    private val fetchName: String,
    private val policy: UnconfirmedHandling,
    private val remoteCall: FetchCallback<*, *>,
) {

    /**
     * The error is always returned unchanged, even after the remote call runs, so callers still
     * see the 404 as a failure.
     */
    suspend operator fun invoke(error: DataResult.Error.ApiError): DataResult<List<BookingRecord>> {
        val code = error.error.httpCode

        if (code == 404) {
            debug2("FetchUtils", "$fetchName - api call - not found")
            // Under any other policy a 404 is only logged.
            if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                remoteCall.reset()
            }
        } else {
            app.result.error("FetchUtils", "$fetchName - HTTP $code")
        }

        return error
    }

}
