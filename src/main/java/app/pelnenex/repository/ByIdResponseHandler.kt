/*
 * Turns a Retrofit response for one demo product session into a DataResult of Rental. The response
 * is first converted by toDataResult, then mapWithDefaults routes an API error to
 * ByIdNotFoundHandler and a success to ByIdSuccessHandler.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.result.DataResult
import app.result.mapWithDefaults
import app.rental.Rental
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * Two callbacks are kept apart: the not-found one is only ever reset, while the success one must
 * turn the API model into a Rental.
 */
internal class ByIdResponseHandler(
    private val response: Response<ApiDemoProductSession>,
    private val id: String,
    private val policy: UnconfirmedHandling,
    private val notFoundRemote: FetchCallback<*, *>,
    private val successRemote: FetchCallback<ApiDemoProductSession, Rental>,
) {
    /**
     * Both handlers are built anew on each call from the same id.
     */
    suspend operator fun invoke(scope: CoroutineScope): DataResult<Rental> {
        val result = response.toDataResult()
        return result.mapWithDefaults(
            // API error - logged; a 404 triggers the not-found call under HANDLE_UNCONFIRMED
            onError = ByIdNotFoundHandler(id, policy, notFoundRemote)::invoke,

            // success response
            onSuccess = ByIdSuccessHandler(id, successRemote)::invoke,
        )
    }
}
