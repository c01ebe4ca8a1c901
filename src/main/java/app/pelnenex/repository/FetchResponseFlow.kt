/*
 * Turns an already received batch response into a result holding equipment: toDataResult converts
 * it, then mapWithDefaults routes failures to ErrorCodeHandler and successes to
 * SuccessResultHandler. No request is made here, so the response must be obtained first, for
 * example by BatchGetCall. The scope argument is unused.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductBatchGetResponse

import app.fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Equipment
import app.result.DataResult
import app.result.mapWithDefaults
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class FetchResponseFlow(
    private val response: Response<ApiDemoProductBatchGetResponse>,
    private val name: String,
    private val handling: UnconfirmedHandling,
    private val errorCall: FetchCallback<*, *>,
    private val successCall: FetchCallback<List<ApiDemoProduct>, List<Equipment>>
) : suspend (CoroutineScope) -> DataResult<List<Equipment>> {

    override suspend fun invoke(scope: CoroutineScope): DataResult<List<Equipment>> {
        return response.toDataResult()
            .mapWithDefaults(
                onError = ErrorCodeHandler(
                    name,
                    handling,
                    errorCall
                ),
                onSuccess = SuccessResultHandler(
                    name,
                    successCall
                )
            )
    }
}
