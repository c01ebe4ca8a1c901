package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import app.fetch.FetchCallback
import app.fetch.SuspendFetcher
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Rental
import app.result.DataResult
import app.result.debug
import app.result.error
import app.result.mapWithDefaults

class DemoProductSessionRepositoryImpl(
  private val resource: DemoProductSessionResource,
) {
  class FetchByIdsFlow {
    class SessionBatchFetch(
      private val repository: DemoProductSessionRepositoryImpl,
      private val ids: List<String>,
    ) {
      suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSessionBatchGetResponse> {
        val resource = repository.resource
        // All ids go into one request body. An empty list is still sent as a request.
        return resource.batchGet(ApiDemoProductSessionBatchGetRequestBody(ids))
      }
    }

    class SessionBatchFetchAlt(
      private val repository: DemoProductSessionRepositoryImpl,
      private val ids: List<String>,
    ) {
      suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSessionBatchGetResponse> {
        val resource = repository.resource
        return resource.batchGet(ApiDemoProductSessionBatchGetRequestBody(ids))
      }
    }

    class FetchPolicyFlow(
      private val response: Response<ApiDemoProductSessionBatchGetResponse>,
      private val label: String,
      private val unconfirmed: UnconfirmedHandling,
      private val notFoundCallback: FetchCallback,
      private val successCallback: FetchCallback,
    ) {
      /**
       * A 404 is logged only at debug level and is not treated as an error. Any other status is
       * logged as an error. In both cases the failure is returned unchanged, so callers still get
       * a DataResult failure.
       */
      suspend operator fun invoke(scope: CoroutineScope): DataResult<List<Rental>> =
        response.toDataResult()
          .mapWithDefaults<List<Rental>, ApiDemoProductSessionBatchGetResponse?, DataResult.Failure.Api>(
              onFailure = { failure ->
                  val status = failure.error.status
                  if (status == 404) {
                      debug("FetchUtils", "$label - api call - not found")
                      // Without HANDLE_UNCONFIRMED, a 404 is only logged and notFoundCallback is
                      // never called.
                      if (unconfirmed == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                          notFoundCallback.call()
                      }
                  } else {
                      error("FetchUtils", "$label - HTTP $status")
                  }
                  failure
              },
              onSuccess = { _, data ->
                  checkNotNull(data) {
                        "$label - successful response but empty body"
                    }
                  debug("FetchUtils", "$label - api call - success")
                  successCallback.call(data.results)
              },
          )
    }

    class FetchPolicyFlowAlt(
      private val response: Response<ApiDemoProductSessionBatchGetResponse>,
      private val label: String,
      private val unconfirmed: UnconfirmedHandling,
      private val notFoundCallback: FetchCallback,
      private val successCallback: FetchCallback,
    ) {
      /**
       * This applies the same policy as FetchPolicyFlow. A successful response with a null body
       * throws IllegalStateException from checkNotNull. Otherwise the result is whatever
       * successCallback returns for data.results.
       */
      suspend operator fun invoke(scope: CoroutineScope): DataResult<List<Rental>> =
        response.toDataResult()
          .mapWithDefaults<List<Rental>, ApiDemoProductSessionBatchGetResponse?, DataResult.Failure.Api>(
              onFailure = { failure ->
                  val status = failure.error.status
                  if (status == 404) {
                      debug("FetchUtils", "$label - api call - not found")
                      if (unconfirmed == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                          notFoundCallback.call()
                      }
                  } else {
                      error("FetchUtils", "$label - HTTP $status")
                  }
                  failure
              },
              onSuccess = { _, data ->
                  checkNotNull(data) {
                        "$label - successful response but empty body"
                    }
                  debug("FetchUtils", "$label - api call - success")
                  successCallback.call(data.results)
              },
          )
    }

    class ResultListMapper {
      /**
       * toList returns a new list, so later changes to the source list do not reach the caller.
       */
      suspend operator fun invoke(success: DataResult.Success<*>, result: Any?): List<Rental> = (result as List<Rental>).toList()
    }

    class ResultListMapperAlt {
      suspend operator fun invoke(success: DataResult.Success<*>, result: Any?): List<Rental> = (result as List<Rental>).toList()
    }

    class CachedSourceEmitter(
      private val cached: SuspendFetcher,
    ) {
      /**
       * The result of the cached fetcher is returned as is, with no status or body handling.
       */
      suspend operator fun invoke(scope: CoroutineScope): List<Rental> =
        cached.fetch()
    }
  }
}
