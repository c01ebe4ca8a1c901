package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.PaginatedResult
import app.result.debug
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import java.net.HttpURLConnection
import retrofit2.Response

class FeUserRepositoryImpl(private val feUserResource: FeUserResource) {

    /**
     * Maps an API error to itself after logging. A 404 is logged at debug level and is not treated
     * as a failure, while any other status is logged as an error.
     */
    private val fetchStatusHandler6: suspend (apiError: DataResult.Error.ApiError, logTag: String, unconfirmedHandling: UnconfirmedHandling, fetchStatus: RemoteCall) -> DataResult<PaginatedResult<Contact>> =
        { apiError, logTag, unconfirmedHandling, fetchStatus ->
            when (val statusCode = apiError.error.statusCode) {
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    debug("FetchUtils", "$logTag - api call - not found")
                    // Only the HANDLE_UNCONFIRMED mode notifies fetchStatus on a 404. Other modes
                    // only log it.
                    if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        fetchStatus.sendAll()
                    }
                }
                else -> {
                    error("FetchUtils", "$logTag - HTTP " + statusCode)
                }
            }
            apiError
        }

    /**
     * Returns the raw Response without checking its status. Exceptions thrown by
     * feUserResource.list propagate to the caller.
     */
    private suspend fun fetchUserListFifth(filter: String, page: Int, sortField: String): Response<ApiFeUserListResponse> {
        val response =
            feUserResource.list(filter, page, sortField)

        return response
    }

    /**
     * The result's error branch always carries the original apiError, so callers still see the
     * failure after the side effects.
     */
    private suspend fun fetchPolicyCall4(response: Response<ApiFeUserListResponse>, unconfirmedHandling: UnconfirmedHandling, fetchStatus: RemoteCall, fetchSuccess: RemoteCall, logTag: String): DataResult<PaginatedResult<Contact>> {
         return response.toDataResult()
            .mapWithDefaults({ apiError ->
                when (val statusCode = apiError.error.statusCode) {
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        debug("FetchUtils", "$logTag - api call - not found")
                        if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                            fetchStatus.sendAll()
                        }
                    }
                    else -> {
                        error("FetchUtils", "$logTag - HTTP " + statusCode)
                    }
                }
                apiError
            }) { body ->
                if (body == null) {
                    // A 2xx response with no body throws instead of becoming an error result, so
                    // callers must handle this exception separately.
                    throw IllegalStateException("$logTag - successful response but empty body")
                }
                debug("FetchUtils", "$logTag - api call - success")
                // The body is converted to a paginated result before fetchSuccess receives it.
                fetchSuccess.save(body.toPaginatedResult())
            }
    }

    private suspend fun fetchUserListThird(filter: String, page: Int, sortField: String)
            = feUserResource.list(filter, page, sortField)

    /**
     * Same error and success handling as fetchPolicyCall4.
     */
    private suspend fun fetchPolicyCall(response: Response<ApiFeUserListResponse>, unconfirmedHandling: UnconfirmedHandling, fetchStatus: RemoteCall, fetchSuccess: RemoteCall, logTag: String): DataResult<PaginatedResult<Contact>> {
         return response.toDataResult()
            .mapWithDefaults({ apiError ->
                when (val statusCode = apiError.error.statusCode) {
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        debug("FetchUtils", "$logTag - api call - not found")
                        if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                            fetchStatus.sendAll()
                        }
                    }
                    else -> {
                        error("FetchUtils", "$logTag - HTTP " + statusCode)
                    }
                }
                apiError
            }) { body ->
                if (body == null) {
                    throw IllegalStateException("$logTag - successful response but empty body")
                }
                debug("FetchUtils", "$logTag - api call - success")
                fetchSuccess.save(body.toPaginatedResult())
            }
    }

    /**
     * Same request as fetchUserListThird and fetchUserListFifth.
     */
    private suspend fun fetchUserListFirst(filter: String, page: Int, sortField: String)
            = feUserResource.list(filter, page, sortField)
}
