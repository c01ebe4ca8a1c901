/*
 * Maps the Retrofit response of a cached by-id fetch to a DataResult of Rental. toDataResult
 * splits the response into error or success, and mapWithDefaults sends an API error to
 * CachedByIdNotFoundHandler and a success to CachedByIdSuccessHandler.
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
 * notFoundRemote only needs reset, so its types are left open; successRemote must map
 * ApiDemoProductSession to Rental.
 */
internal class CachedByIdResponseHandler(
    private val response: Response<ApiDemoProductSession>,
    private val id: String,
    private val policy: UnconfirmedHandling,
    private val notFoundRemote: FetchCallback<*, *>,
    private val successRemote: FetchCallback<ApiDemoProductSession, Rental>,
) {
    /**
     * Fresh handler instances are made per call, each given the same id.
     */
    suspend operator fun invoke(scope: CoroutineScope): DataResult<Rental> {
        val result = response.toDataResult()
        return result.mapWithDefaults(
            // API error - logged; a 404 triggers the not-found call under HANDLE_UNCONFIRMED
            onError = CachedByIdNotFoundHandler(id, policy, notFoundRemote)::invoke,

            // success response
            onSuccess = CachedByIdSuccessHandler(id, successRemote)::invoke,
        )
    }
}
