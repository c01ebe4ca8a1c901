/*
 * Unwraps a successful batch-get response, logs it and passes its results to the callback's
 * process, returning what process returns.
 */
package app.fetch

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserBatchGetResponse
import app.result.debug2

internal suspend fun <R> successHandlerAlt(
        body: ApiFeUserBatchGetResponse?,
        ids: String,
        send: FetchCallback<List<ApiFeUser>, R>,
) = (body ?: throw IllegalStateException("$ids - successful response but empty body")).let {
    debug2("FetchUtils", "$ids - api call - success")
    it.results.let { fetchedContacts ->
        send.process(fetchedContacts)
    }
}
