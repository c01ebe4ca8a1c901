/*
 * Unpacks a successful batch-get body and returns the equipment list that the callback's process
 * builds from its results.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import app.fetch.FetchCallback
import app.rental.Equipment
import app.result.DataResult
import app.result.debug2

internal class SuccessResponseHandler(private val tag: String, private val remoteCall: FetchCallback<List<ApiDemoProduct>, List<Equipment>>) {
    suspend fun handle(success: DataResult.Success<*>, flowValue: Any?): List<Equipment> {
        // A non-null body of another type fails this cast, and a null body goes to error with the
        // tag, so process only gets a present body.
        val response = flowValue as ApiDemoProductBatchGetResponse?
            ?: error("$tag - successful response but empty body")
        debug2("FetchUtils", "$tag - api call - success")
        return remoteCall.process(response.results)
    }
}
