package app.pelnenex.repository

import app.demo.session.DemoProductSessionCreateRequest
import app.demoproduct.DemoProductSessionMapper
import app.fetch.RemoteCall
import app.fetch.SuspendFetcher
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Rental
import app.result.DataResult
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * Each step of a create or get-by-id request is a separate suspend function object over
 * DemoProductSessionResource.
 */
class DemoProductSessionRepositoryImpl(
    private val resource: DemoProductSessionResource,
) {

    private class CreateSessionCall(
        private val repository: DemoProductSessionRepositoryImpl,
        private val request: DemoProductSessionCreateRequest,
    ) : suspend (CoroutineScope) -> Response<ApiDemoProductSession> {
        override suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
            // The domain request is mapped to the API shape before sending. The scope argument is
            // ignored.
            return repository.resource.create(
                DemoProductSessionMapper.toApiCreateRequest(request),
            )
        }

    }

    private class CreateNetworkResult(
        private val response: Response<ApiDemoProductSession>,
        private val operation: String,
        private val policy: UnconfirmedHandling,
        private val errorCallback: RemoteCall,
        private val successCallback: RemoteCall,
    ) : suspend (CoroutineScope) -> DataResult<Rental> {
        /**
         * Converts the Retrofit response to a DataResult and sends errors and successes to the
         * handlers below. The scope is not used.
         */
        override suspend operator fun invoke(scope: CoroutineScope): DataResult<Rental> =
            response.toDataResult().mapWithDefaults(
                onError = CreateErrorHandler(operation, policy, errorCallback),
                onSuccess = CreateSuccessHandler(operation, successCallback),
            )

        private class CreateErrorHandler(
            private val operation: String,
            private val policy: UnconfirmedHandling,
            private val callback: RemoteCall,
        ) : suspend (DataResult.Error.ApiError) -> DataResult<Rental> {
            override suspend operator fun invoke(payload: DataResult.Error.ApiError): DataResult<Rental> {
                // Only a 404 counts as "not found": it is logged at debug level, and the callback
                // runs only under HANDLE_UNCONFIRMED. Every other status is logged as an error
                // with its code.
                when (val code = payload.error.code()) {
                    404 -> {
                        debug2("FetchUtils", "$operation - api call - not found")
                        if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                            callback.run()
                        }
                    }
                    else -> {
                        error("FetchUtils", "$operation - HTTP $code")
                    }
                }
                // The ApiError is returned unchanged in every branch, so the caller still sees the
                // failure. The callback is only a side effect.
                return payload
            }
        }

        private class CreateSuccessHandler(
            private val operation: String,
            private val callback: RemoteCall,
        ) : suspend (DataResult.Success<*>, Any?) -> DataResult<Rental> {
            override suspend operator fun invoke(
                success: DataResult.Success<*>,
                payload: Any?,
            ): DataResult<Rental> {
                // A successful response with no body does not become an error result. It throws
                // IllegalStateException out of the mapping.
                if (payload == null) {
                    throw IllegalStateException("$operation - successful response but empty body")
                }
                debug2("FetchUtils", "$operation - api call - success")
                // The cast assumes the body is an ApiDemoProductSession and throws
                // ClassCastException otherwise. The Rental comes only from the callback's send.
                return callback.send(payload as ApiDemoProductSession)
            }
        }

    }

    private class GetByIdCall(
        private val repository: DemoProductSessionRepositoryImpl,
        private val id: String,
    ) : suspend (CoroutineScope) -> Response<ApiDemoProductSession> {
        override suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
            // A plain remote read by id with no caching. The scope is ignored.
            return repository.resource.get(id)
        }

    }

    private class GetByIdNetworkResult(
        private val response: Response<ApiDemoProductSession>,
        private val id: String,
        private val policy: UnconfirmedHandling,
        private val errorCallback: RemoteCall,
        private val successCallback: RemoteCall,
    ) : suspend (CoroutineScope) -> DataResult<Rental> {
        override suspend operator fun invoke(scope: CoroutineScope): DataResult<Rental> =
            response.toDataResult().mapWithDefaults(
                onError = GetByIdErrorHandler(id, policy, errorCallback),
                onSuccess = GetByIdSuccessHandler(id, successCallback),
            )

        private class GetByIdErrorHandler(
            private val id: String,
            private val policy: UnconfirmedHandling,
            private val callback: RemoteCall,
        ) : suspend (DataResult.Error.ApiError) -> DataResult<Rental> {
            override suspend operator fun invoke(payload: DataResult.Error.ApiError): DataResult<Rental> {
                // This follows the same 404 policy as the create path, but the log lines carry the
                // session id rather than an operation name.
                when (val code = payload.error.code()) {
                    404 -> {
                        debug2("FetchUtils", "$id - api call - not found")
                        if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                            callback.run()
                        }
                    }
                    else -> {
                        error("FetchUtils", "$id - HTTP $code")
                    }
                }
                return payload
            }
        }

        private class GetByIdSuccessHandler(
            private val id: String,
            private val callback: RemoteCall,
        ) : suspend (DataResult.Success<*>, Any?) -> DataResult<Rental> {
            override suspend operator fun invoke(
                success: DataResult.Success<*>,
                payload: Any?,
            ): DataResult<Rental> {
                // As in the create path, an empty successful body throws instead of yielding an
                // error result.
                if (payload == null) {
                    throw IllegalStateException("$id - successful response but empty body")
                }
                debug2("FetchUtils", "$id - api call - success")
                return callback.send(payload as ApiDemoProductSession)
            }
        }

    }

    // Hands the successful payload on unchanged.
    private class GetByIdPassThrough : suspend (DataResult.Success<*>, Any?) -> Any? {
        override suspend operator fun invoke(
            success: DataResult.Success<*>,
            payload: Any?,
        ): Any? {
            return payload
        }

    }

    private class GetByIdCachedFetch(
        private val cached: SuspendFetcher,
    ) : suspend (CoroutineScope) -> Rental {
        override suspend operator fun invoke(scope: CoroutineScope): Rental {
            // Delegates entirely to the cached fetcher. The scope is not used.
            return cached.fetch()
        }

    }

    private class GetByIdFetchCall(
        private val repository: DemoProductSessionRepositoryImpl,
        private val id: String,
    ) : suspend (CoroutineScope) -> Response<ApiDemoProductSession> {
        override suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
            // Issues the same remote read as GetByIdCall.
            return repository.resource.get(id)
        }

    }
}
