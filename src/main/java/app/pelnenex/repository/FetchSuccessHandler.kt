/*
 * Turns a successful batch-get response into the success callback's result. A null body throws,
 * even though the status was successful; otherwise the results list is logged and processed.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import app.rental.Rental

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import app.fetch.FetchCallback
import app.result.debug

/**
 * Handles a successful fetch: validates the body is non-null and invokes the success callback.
 */
internal class FetchSuccessHandler(
    private val label: String,
    private val successCallback: FetchCallback<List<ApiDemoProductSession>, List<Rental>>
) {

    suspend fun handle(responseBody: ApiDemoProductSessionBatchGetResponse?): Any? {
        if (responseBody == null) {
            // The label in the message identifies which fetch failed.
            throw IllegalStateException("$label - successful response but empty body")
        }
        debug("FetchUtils", "$label - api call - success")
        // The callback's result comes back untyped as Any?.
        return successCallback.process(responseBody.results)
    }
}
