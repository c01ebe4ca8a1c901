/*
 * Turns a Retrofit user-list response into a DataResult of contact pages: toDataResult splits
 * success from failure, and mapWithDefaults routes each side to a handler. The failure handler
 * logs and hands back the same failure, while the success handler pages a non-null body and
 * returns whatever the caller's onSuccess mapper produces.
 */
package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.PaginatedResult
import app.result.debug
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import retrofit2.Response

/**
 * Maps raw Retrofit [Response] into domain result.
 */
private suspend fun fetchResultCoroutine2(
    response: Response<ApiFeUserListResponse>,
    label: String,
    policy: UnconfirmedHandling,
    onNotFound: suspend () -> Unit,
    onSuccess: suspend (PaginatedResult<ApiFeUser>) -> PaginatedResult<Contact>
): DataResult<PaginatedResult<Contact>> {

    // A successful response with a null body makes the success handler throw IllegalStateException
    // instead of yielding a failure.
    return response.toDataResult().mapWithDefaults(
        onError = { failure ->
            val code = failure.error.httpCode

            if (code == 404) {
                debug("FetchUtils", "$label - api call - not found")
                if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    onNotFound()
                }
            } else {
                // Every failure other than 404, for example a 500, is logged at error level with
                // its code, and onNotFound is not called.
                error("FetchUtils", "$label - HTTP $code")
            }

            failure
        },
        onSuccess = { _, responseBody ->
            val body = responseBody
                ?: throw IllegalStateException("$label - successful response but empty body")

            debug("FetchUtils", "$label - api call - success")

            val paginatedResult = body.toPage()

            onSuccess(paginatedResult)
        }
    )
}
