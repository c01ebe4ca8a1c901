/*
 * Turns an already received product response into a DataResult of Equipment. The response is
 * converted once, and then mapWithDefaults sends errors to NotFoundHandler and successes to
 * SuccessHandler. Both handlers use the same id in their log lines. Only the success path produces
 * Equipment, through the success callback's process.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Equipment
import app.result.DataResult
import app.result.debug2
import app.result.warn
import app.result.mapWithDefaults
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

private class ApiResponseFetch(
    private val response: Response<ApiDemoProduct>,
    private val id: String,
    private val policy: UnconfirmedHandling,
    private val notFoundCall: FetchCallback<*, *>,
    private val successCall: FetchCallback<ApiDemoProduct, Equipment>,
) {

    suspend operator fun invoke(scope: CoroutineScope): DataResult<Equipment> {
        val result = response.toDataResult()

        val notFoundHandler = NotFoundHandler(
            id = id,
            policy = policy,
            notFoundCall = notFoundCall,
        )

        val successHandler = SuccessHandler(
            id = id,
            remoteCall = successCall,
        )

        return result.mapWithDefaults(
            onError = notFoundHandler::invoke,
            onSuccess = successHandler::invoke,
        )
    }

    class NotFoundHandler(
        private val id: String,
        private val policy: UnconfirmedHandling,
        private val notFoundCall: FetchCallback<*, *>,
    ) {

        suspend operator fun invoke(
            apiError: DataResult.Error.ApiError,
        ): DataResult.Error.ApiError {
            val code = apiError.error.httpCode
            // A 404 counts as an expected miss and is logged at debug level. Any other code, for
            // example 500, is logged as a warning with its number.
            if (code == 404) {
                debug2("FetchUtils", "$id - api call - not found")
                // The not-found callback is reset only under HANDLE_UNCONFIRMED. Any other policy
                // leaves it untouched.
                if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    notFoundCall.reset()
                }
            } else {
                warn("FetchUtils", "$id - HTTP $code")
            }

            // Every branch returns the same error object, so the caller still sees the failure.
            return apiError
        }
    }

    class SuccessHandler(
        private val id: String,
        private val remoteCall: FetchCallback<ApiDemoProduct, Equipment>,
    ) {

        suspend operator fun invoke(
            success: DataResult.Success<*>,
            data: Any?,
        ): Equipment {

            // A successful response without a body makes error() throw IllegalStateException
            // instead of yielding a result.
            if (data == null) {
                error(
                    message = "$id - successful response but empty body"
                )
            }

            debug2("FetchUtils", "$id - api call - success")

            // The body is cast to ApiDemoProduct. A body of any other type throws
            // ClassCastException here.
            return remoteCall.process(data as ApiDemoProduct)
        }
    }
}
