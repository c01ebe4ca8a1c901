/*
 * Interprets a Retrofit response that has already arrived. Each entry point builds an error
 * handler and a success handler from the same id, policy and callbacks, and then lets
 * mapWithDefaults choose one of them by outcome.
 */
package app.pelnenex.repository

import app.fetch.RemoteCall
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Equipment
import app.result.DataResult
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * Runs the fetch for a response that has already arrived. No request is made here; the work is in
 * the two handlers: [invoke] for one product, [fetch] for a batch response.
 */
internal class ResponseFetchFlow(
    private val response: Response<*>,
    private val id: String,
    private val policy: UnconfirmedHandling,
    private val notFoundCall: RemoteCall,
    private val successCall: RemoteCall,
) {

    suspend operator fun invoke(scope: CoroutineScope): DataResult<Equipment> {
        // The type argument fixes the result as Equipment, while the stored response itself stays
        // untyped.
        val result = response.toDataResult<Equipment>()

        val notFoundHandler = ByIdAltNotFoundHandlerCoroutine(
            id = id,
            policy = policy,
            notFoundCall = notFoundCall,
        )

        val successHandler = ByIdAltSuccessHandlerCoroutine(
            id = id,
            successCall = successCall,
        )

        return result.mapWithDefaults(
            onError = notFoundHandler,
            onSuccess = successHandler,
        )
    }

    suspend fun fetch(): DataResult<List<Equipment>> {
        // Because of erasure this cast is unchecked. It holds only when the response really
        // carries a batch body, and a mismatch would show up later, when the body is read.
        @Suppress("UNCHECKED_CAST")
        val result = (response as Response<ApiDemoProductBatchGetResponse>).toDataResult()
        // New handlers are built on every call and passed as bound references to their handle
        // methods.
        val onError = ErrorResponseHandler(id, policy, notFoundCall)::handle
        val onSuccess = SuccessResponseHandler(id, successCall)::handle
        return result.mapWithDefaults(onError, onSuccess = onSuccess)
    }
}
