package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.PaginatedResult
import app.result.debug
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import retrofit2.Response

class FeUserRepositoryImpl(private val feUserResource: FeUserResource) {

    /**
     * The raw Response is returned without a status check, and status handling happens in the flow
     * classes.
     */
    private class GetByIdApiCall(private val repo: FeUserRepositoryImpl, private val savedKey: String, private val savedSource: String) {
        suspend fun run(): Response<ApiFeUser> {
            return repo.feUserResource.get(savedKey, savedSource)
        }
    }
    private class GetByIdFetchFlow(private val response: Response<ApiFeUser>, private val savedKey: String, private val savedSource: UnconfirmedHandling, private val failureCallback: FetchCallback<*>, private val successCallback: FetchCallback<ApiFeUser>) {
        suspend fun run(): DataResult<Contact> {
            val result = response.toDataResult().mapWithDefaults(
                onError = { failure ->
                val statusCode = failure.error.statusCode
                if (statusCode == 404) {
                    debug("FetchUtils", "$savedKey - api call - not found")
                    // The failure callback runs only for a 404 under HANDLE_UNCONFIRMED; a 404
                    // with any other handling is just logged.
                    if (savedSource == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        failureCallback.run()
                    }
                } else {
                    // Every status other than 404 is logged as an error, and the callback is never
                    // invoked.
                    error("FetchUtils", "$savedKey - HTTP $statusCode")
                }

                failure
            }, onSuccess = { body ->
                val user = body ?: throw IllegalStateException("$savedKey - successful response but empty body")

                debug("FetchUtils", "$savedKey - api call - success")

                successCallback.send(user)
            })
            return result
        }
    }
    private class GetByIdEmptyFlow() {
        // passes the cached value through unchanged
        suspend fun run(body: Any?): Any? = body
    }
    private class CachedFetchContinuation(private val fetcher: SuspendFetcher<Contact>) {
        suspend fun run(): Contact {
            return fetcher.fetch()
        }
    }
    /**
     * Applies the same 404 and HANDLE_UNCONFIRMED rule as the inline error branch in
     * GetByIdFetchFlow, so changes to one should be matched in the other.
     */
    private class GetByIdFlowFailureHandler(private val name: String, private val handling: UnconfirmedHandling, private val callback: FetchCallback<*>) {
        suspend fun run(failure: DataResult.Error.ApiError): DataResult<Contact> {
            val statusCode = failure.error.statusCode
            if (statusCode == 404) {
                debug("FetchUtils", "$name - api call - not found")
                if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    callback.run()
                }
            } else {
                error("FetchUtils", "$name - HTTP $statusCode")
            }

            // The same ApiError is returned after logging, so the caller still sees the failure
            // and its status code.
            return failure
        }
    }
    private class GetByIdFlowSuccessHandler(private val name: String, private val callback: FetchCallback<ApiFeUser>) {
        suspend fun run(body: ApiFeUser?): Any? {
            // A successful response with a null body throws instead of yielding an error result,
            // so callers get an exception rather than a DataResult.
            val user = body ?: throw IllegalStateException("$name - successful response but empty body")

            debug("FetchUtils", "$name - api call - success")

            return callback.send(user)
        }
    }
    private class GetAllFetchContinuation(
        private val response: Response<ApiFeUserListResponse>,
        private val name: String,
        private val handling: UnconfirmedHandling,
        private val statusCallback: FetchCallback<*>,
        private val successCallback: FetchCallback<PaginatedResult<Contact>>
    ) {
        suspend fun run() = response.toDataResult()
            .mapWithDefaults(onError = { failure ->
                val statusCode = failure.error.statusCode
                if (statusCode == 404) {
                    debug("FetchUtils", "$name - api call - not found")
                    if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        statusCallback.run()
                    }
                } else {
                    error("FetchUtils", "$name - HTTP $statusCode")
                }

                failure
            }) { body ->
                val list = body ?: throw IllegalStateException("$name - successful response but empty body")
                debug("FetchUtils", "$name - api call - success")

                // The list body is converted with toPage before it reaches the callback, so the
                // callback receives a PaginatedResult and not the API response type.
                successCallback.send(list.toPage())
            }
    }
}
