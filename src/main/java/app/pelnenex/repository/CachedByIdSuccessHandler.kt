/*
 * Maps a successful cached by-id response body to a Rental via the remote callback's process,
 * after logging the success.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import app.fetch.FetchCallback
import app.result.DataResult
import app.result.debug2
import app.rental.Rental

internal class CachedByIdSuccessHandler(
    private val id: String,
    private val remote: FetchCallback<ApiDemoProductSession, Rental>,
) {
    suspend operator fun invoke(success: DataResult.Success<*>, raw: Any?): Rental {
        // A null body counts as a failure: it is thrown instead of being passed to process.
        if (raw == null) {
            throw IllegalStateException("$id - successful response but empty body")
        }

        debug2("FetchUtils", "$id - api call - success")
        // The cast throws ClassCastException if the body is of another type.
        val body = raw as ApiDemoProductSession
        return remote.process(body)
    }
}
