package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import app.rental.Rental
import fetch.FetchCallback
import app.fetch.UnconfirmedHandling
import fetch.fromResponse
import app.result.mapWithDefaults
import app.result.DataResult
import retrofit2.Response

/**
 * Orchestrates the fetch-with-policy flow after the network response is available.
 * Delegates to [HttpErrorHandler] and [FetchSuccessHandler] and combines their results.
 */
internal class FetchPolicyFlow(
    private val apiResponse: Response<ApiDemoProductSessionBatchGetResponse>,
    private val label: String,
    private val policy: UnconfirmedHandling,
    private val errorCallback: FetchCallback,
    private val successCallback: FetchCallback
) {

    suspend fun run(): DataResult<List<Rental>> {
        // Converting first turns HTTP failures into error values rather than exceptions.
        val converted: DataResult<ApiDemoProductSessionBatchGetResponse> = apiResponse.fromResponse()

        val errorHandler = HttpErrorHandler(label, policy, errorCallback)
        val successHandler = FetchSuccessHandler(label, successCallback)

        // The API error goes to HttpErrorHandler and the response body to FetchSuccessHandler,
        // which throws if the body is null.
        return converted.mapWithDefaults(
            onError = { errorHandler.handle(it) },
            onSuccess = { _, body -> successHandler.handle(body) }
        )
    }
}
