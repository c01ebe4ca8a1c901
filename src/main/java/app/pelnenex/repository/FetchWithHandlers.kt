/*
 * Turns a finished Retrofit batch response into a DataResult of booking records. invoke converts
 * the response with toDataResult and passes it to mapWithDefaults together with two nested
 * handlers. The success handler requires a body and maps its results through the success callback.
 * The error handler logs by HTTP code and, for 404, may reset the error callback.
 */
package app.pelnenex.repository

import booking.BookingRecord
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import app.fetch.FetchCallback
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import kotlinx.coroutines.CoroutineScope
import app.result.DataResult
import app.result.debug2
import app.result.logError
import app.result.mapWithDefaults
import retrofit2.Response

class FetchWithHandlers(
    private val response: Response<ApiDemoProductBatchGetResponse>,
    private val label: String,
    private val handling: UnconfirmedHandling,
    private val errorRemote: FetchCallback<*, *>,
    private val successRemote: FetchCallback<List<ApiDemoProduct>, List<BookingRecord>>,
) : suspend (CoroutineScope) -> DataResult<List<BookingRecord>> {
    class SuccessBodyHandler(
        private val label: String,
        private val remote: FetchCallback<List<ApiDemoProduct>, List<BookingRecord>>,
    ) : suspend (DataResult.Success<*>, ApiDemoProductBatchGetResponse?) -> List<BookingRecord> {
        override suspend fun invoke(
            success: DataResult.Success<*>,
            body: ApiDemoProductBatchGetResponse?,
        ): List<BookingRecord> {
            // A successful status with a null body is treated as a failure by throwing, rather
            // than yielding an empty list.
            if (body == null) throw IllegalStateException("$label - successful response but empty body")
            debug2("FetchUtils", "$label - api call - success")
            val results = body.results
            // The callback's returned list becomes the success value as it is.
            return remote.process(results)
        }
    }

    class HttpErrorHandler(
        private val label: String,
        private val handling: UnconfirmedHandling,
        private val remote: FetchCallback<*, *>,
    ) : suspend (DataResult.Error.ApiError) -> DataResult<List<BookingRecord>> {
        override suspend fun invoke(error: DataResult.Error.ApiError): DataResult<List<BookingRecord>> {
            val code = error.error.httpCode
            // Both branches return the same error object unchanged; they differ only in log level
            // and the optional reset.
            return when (code) {
                404 -> {
                    debug2("FetchUtils", "$label - api call - not found")
                    // A missing resource only triggers the unconfirmed handling when requested
                    if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) remote.reset()
                    error
                }
                else -> {
                    logError("FetchUtils", "$label - HTTP $code")
                    error
                }
            }
        }
    }

    override suspend fun invoke(scope: CoroutineScope): DataResult<List<BookingRecord>> {
        // toDataResult decides which handler mapWithDefaults calls.
        val dataResult = response.toDataResult()
        return dataResult.mapWithDefaults(
            onError = HttpErrorHandler(label, handling, errorRemote),
            onSuccess = SuccessBodyHandler(label, successRemote),
        )
    }
}
