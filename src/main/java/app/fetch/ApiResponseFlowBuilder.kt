/*
 * Turns a batch user-fetch HTTP response into a DataResult of contacts. The response is converted
 * with toDataResult, then mapWithDefaults gets two handlers: one takes an API error, logs it and
 * may run the unconfirmed callback on 404, the other checks the success body and passes its user
 * list to the FetchCallback.
 */
package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetResponse
import retrofit2.Response

class ApiResponseFlowBuilder(
    private val response: Response<ApiFeUserBatchGetResponse>,
    private val key: String,
    private val handling: UnconfirmedHandling,
    private val onError: RemoteCall<*, *>,
    private val onSuccess: FetchCallback<List<ApiFeUser>, List<Contact>>
) {

    private val responseStatusHandler =
        ResponseStatusHandler(key, handling, onError)

    private val successBodyHandler =
        SuccessBodyHandler(key, onSuccess)

    suspend operator fun invoke(): DataResult<List<Contact>> {

        val result =
            this.response.toDataResult()

        return result.mapWithDefaults(
            responseStatusHandler::invoke,
            onSuccess = successBodyHandler::invoke
        )
    }

    // region Handlers

    // Logs failed API calls; a 404 may trigger the unconfirmed-data callback
    private class ResponseStatusHandler(
        private val key: String,
        private val handling: UnconfirmedHandling,
        private val callback: RemoteCall<*, *>
    ) {

        suspend operator fun invoke(
            apiError: DataResult.Error.ApiError
        ): DataResult.Error.ApiError {

            val code = apiError.error.httpCode

            // A 404 counts as missing data rather than a failure, so it is logged at debug level,
            // not as an error.
            if (code == 404) {

                debug2("FetchUtils", "$key - api call - not found")

                // The callback runs only with HANDLE_UNCONFIRMED; otherwise a 404 just returns the
                // error.
                if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    callback.run()
                }

                return apiError
            }

            // Any other status, such as 500, is logged as an error; the error is returned
            // unchanged either way.
            error("FetchUtils", "$key - HTTP $code")

            return apiError
        }
    }


    private class SuccessBodyHandler(
        private val key: String,
        private val callback: FetchCallback<List<ApiFeUser>, List<Contact>>
    ) {

        suspend operator fun invoke(
            success: DataResult.Success<ApiFeUserBatchGetResponse>,
            data: ApiFeUserBatchGetResponse?
        ): List<Contact> {

            // A successful status with no body is not mapped to an empty list; it throws instead.
            if (data == null) {
                throw IllegalStateException(
                    "$key - successful response but empty body"
                )
            }

            debug2("FetchUtils", "$key - api call - success")

            val results =
                data.results

            // The callback converts the ApiFeUser list into contacts, and its result becomes this
            // handler's return value.
            return callback.process(results)
        }
    }
    // endregion
}
