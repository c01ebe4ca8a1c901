/*
 * Turns a successful response body into a page of contacts by converting it with toPage and
 * passing the page through the success callback.
 */
package app.fetch

import app.result.Contact
import app.result.PaginatedResult
import app.result.debug
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse

class FetchSuccessContinuation(
    private val label: String,
    private val successCallback: FetchCallback<PaginatedResult<ApiFeUser>, PaginatedResult<Contact>>,
) {
    suspend operator fun invoke(body: ApiFeUserListResponse?): PaginatedResult<Contact> {
        // A success with a null body is treated as an illegal state. It throws rather than
        // returning an empty page, and the label in the message identifies which fetch failed.
        if (body == null) throw IllegalStateException("$label - successful response but empty body")
        debug("FetchUtils", "$label - api call - success")
        val paginated = body.toPage()
        return successCallback.process(paginated)
    }
}
