/*
 * Takes a successful batch-get body, logs success and returns the booking records that the
 * callback's process makes from the body's results.
 */
package app.pelnenex.repository

import app.fetch.FetchCallback
import app.result.DataResult
import app.result.debug2
import booking.BookingRecord
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse

class SuccessRetryHandler(
    private val fetchName: String,
    private val remoteCall: FetchCallback<List<ApiDemoProduct>, List<BookingRecord>>,
) {

    suspend operator fun invoke(success: DataResult.Success<*>, body: ApiDemoProductBatchGetResponse?): List<BookingRecord> {
        // Since error returns Nothing, body is non-null from here on and an empty body never
        // reaches remoteCall.
        if (body == null) error("$fetchName - successful response but empty body")

        debug2("FetchUtils", "$fetchName - api call - success")
        return remoteCall.process(body.results)
    }

}
