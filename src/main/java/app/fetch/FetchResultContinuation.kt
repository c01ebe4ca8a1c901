/*
 * Converts a search response into a DataResult and routes it by outcome. Errors go through
 * FetchLoggingContinuation, which logs them and returns them unchanged. Successes go through
 * FetchSuccessContinuation, which turns the body into a page of contacts.
 */
package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.PaginatedResult
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import retrofit2.Response

class FetchResultContinuation(
    private val response: Response<ApiFeUserListResponse>,
    private val label: String,
    private val handling: UnconfirmedHandling,
    private val unconfirmedCallback: RemoteCall<*, *>,
    private val successCallback: FetchCallback<PaginatedResult<ApiFeUser>, PaginatedResult<Contact>>,
) {
    suspend operator fun invoke(): DataResult<PaginatedResult<Contact>> {
        val result = response.toDataResult()
        // Both continuations are built before branching, but only one of them is invoked for a
        // given result.
        val logging = FetchLoggingContinuation(label, handling, unconfirmedCallback)
        val success = FetchSuccessContinuation(label, successCallback)
        // The onSuccess lambda gets two arguments. Only the second, the response body, is used.
        return result.mapWithDefaults(
            onError = { d -> logging(d) },
            onSuccess = { _, body -> success(body) },
        )
    }
}
