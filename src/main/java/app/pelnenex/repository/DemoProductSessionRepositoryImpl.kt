/*
 * Serves demo-product sessions by combining a remote REST resource, which returns Retrofit
 * responses, with a Realm-backed cache. API sessions are mapped to stored Appointment objects and
 * then to Rental domain objects through sessionAdapter, and persistAdapter builds cache loaders
 * and writers from that mapping. fetchExhibitors chooses the order of cache and network by
 * FetchPolicy inside FetchByIdsFlow and emits DataResult values to a flow, while fetchExhibitor
 * delegates the same job to flowWithFetchPolicy. checkIn and submitRequest call the API, hand a
 * successful body to a cache writer and handle 404 apart from other HTTP errors. Failures become
 * DataResult errors, except coroutine cancellation, which is rethrown.
 */
package app.pelnenex.repository

import app.booking.AppointmentEntity
import app.data.EntityFlag
import app.demo.session.DemoProductSessionCreateRequest
import app.demoproduct.DemoProductDependencies
import app.demoproduct.toApiCreateRequest
import app.demoproduct.toDomainSession
import app.demoproduct.toSession
import app.exhibition.ExhibitorSource
import app.extensions.DateTimeUtils
import app.fetch.FetchCallback
import app.fetch.FlowControl
import app.fetch.Mapper
import app.fetch.RealmCache
import app.fetch.RealmCache.RealmCacheFactory
import app.fetch.RemoteCall
import app.fetch.SuspendFetcher
import app.fetch.UnconfirmedHandling
import app.fetch.hasCachedData
import app.fetch.mergeWithCache
import app.fetch.toDataResult
import app.rental.Rental
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.dataResultFlowCatching
import app.result.debug
import app.result.debug2
import app.result.error
import app.result.isError
import app.result.mapWithDefaults
import app.result.throwApiError
import booking.Appointment
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetRequestBody
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionBatchGetResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionCheckInRequestBody
import java.net.HttpURLConnection
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.flowWithFetchPolicy
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Implements ExhibitorSource for demo-product sessions; resource is internal so that the nested
 * call classes can reach it through the repository reference they receive.
 */
class DemoProductSessionRepositoryImpl @Inject constructor(
    internal val resource: DemoProductSessionResource,
    demoProductSessionMapperContext: DemoProductDependencies,
    realmPersistAdapterFactory: RealmCacheFactory<ApiDemoProductSession, Appointment, Rental, DemoProductDependencies>,
) : ExhibitorSource {
    /**
     * Mapping runs in two steps, API session to Appointment for storage and Appointment to Rental
     * for callers, with the injected dependencies passed as context to each step.
     */
    private val sessionAdapter = Mapper(
        mapperContext = demoProductSessionMapperContext,
        mapApiToData = ::fromApiSession,
        mapDataToDomain = ::toModel
    )

    /**
     * The cache is typed by API model, stored Realm class, domain type and mapping context; its
     * rows are tagged with EntityFlag.PRODUCT, and createBuilder supplies new entities.
     */
    private val persistAdapter: RealmCache<ApiDemoProductSession, Appointment, Rental, DemoProductDependencies> =
        realmPersistAdapterFactory.create(
            realmClass = Appointment::class.java,
            dataSource = EntityFlag.PRODUCT,
            mappingConfig = sessionAdapter,
            createPersistenceHelperBuilder = ::createBuilder,
        )


    /**
     * The context parameter is ignored here; only the domain step uses it.
     */
    private fun fromApiSession(context: DemoProductDependencies, source: ApiDemoProductSession): Appointment =
        source.toSession()

    private fun toModel(context: DemoProductDependencies, source: Appointment): Rental =
        with(context) { source.toDomainSession() }

    /**
     * Returns a fresh AppointmentEntity builder on each call, so two persistence entries never
     * share one builder.
     */
    private fun createBuilder() = AppointmentEntity.builder()


    /**
     * Builds a cache loader for the ids, then runs FetchByIdsFlow inside dataResultFlowCatching,
     * passing that flow's collector as this; the string passed with it is the log tag.
     */
    override fun fetchExhibitors(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Rental>>> {
        // One loader serves three roles in FetchByIdsFlow: it is the cache reader, the not-found
        // callback and the success callback.
        val loader = persistAdapter.listLoader(
            shouldHandleUnconfirmed = true,
            ids = ids
        )
        return dataResultFlowCatching {
            FetchByIdsFlow(fetchPolicy, "DemoProductSessionRepository:getByIds", loader, ids)(this)
        }
    }

    /**
     * Single-id variant: flowWithFetchPolicy receives the cache loader for this id and a lambda
     * that performs the network get; every result it emits is then rebuilt.
     */
    override fun fetchExhibitor(id: String, fetchPolicy: FetchPolicy): Flow<DataResult<Rental>> =
        flowWithFetchPolicy(fetchPolicy, "DemoProductSessionRepository:getById", persistAdapter.singleLoaderForId(id)) {
            resource.get(id)
        }.map { result ->
            // A session that is not stored stays a success without data.
            when (result) {
                is DataResult.Success -> DataResult.Success(result.data, result.origin)
                is DataResult.Error -> result
            }
        }

    /**
     * Sends a check-in and then reloads the session, so the value that is stored and returned is
     * the server's state after the check-in. The first IO block does both requests and the second
     * maps the reload response.
     */
    override suspend fun checkIn(
        id: String,
        checkInUserId: String,
        checkInTime: Date,
        note: String?
    ): DataResult<Rental> {
        // Prefix for log lines and for the empty-body error message.
        val tag = "DemoProductSessionRepository:checkIn"
        // Writer bound to this id; it is used by run() on a 404 and by send() on success.
        val persistToRealm = persistAdapter.singleWriterForId(id)
        // Fixed value, so the 404 branch below always calls persistToRealm.run().
        val fetchHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
        return try {
            // Both requests share one block so that a check-in answered with an ApiError throws
            // before the reload is made.
            val response = withContext(Dispatchers.IO) {
                // checkInTime goes out as a UTC ISO-8601 string in endDateTime, and a null note is
                // sent as an empty string.
                val requestBody = ApiDemoProductSessionCheckInRequestBody(
                    checkInTeamMemberId = checkInUserId,
                    endDateTime = DateTimeUtils.toUtcISO8601String(checkInTime),
                    note = note ?: ""
                )
                val checkInResponse = resource.checkIn(id, requestBody)
                // When the failed response maps to an ApiError, throwApiError throws, and the
                // ErrorException catch below returns that error. Any other error kind is not
                // thrown here, and the reload still runs.
                if (!checkInResponse.isSuccessful) {
                    (checkInResponse.toDataResult() as? DataResult.Error.ApiError)?.throwApiError()
                }
                // reload the session after a successful check-in
                resource.get(id)
            }
            // Maps the reload response. On error, a 404 is logged and triggers the writer's run(),
            // any other code is logged as an error, and the ApiError is returned unchanged either
            // way. On success, a null body throws, and otherwise the body is sent to the writer
            // and the writer's result is cast to Rental.
            withContext(Dispatchers.IO) {
                response.toDataResult().mapWithDefaults<ApiDemoProductSession, Rental>(
                    onError = { apiError ->
                        if (apiError.error.httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            debug2("FetchUtils", "$tag - api call - not found")
                            if (fetchHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                                persistToRealm.run()
                            }
                        } else {
                            error(
                                tag = "FetchUtils",
                                msg = "${tag} - HTTP ${apiError.error.httpCode}",
                            )
                        }
                        apiError
                    },
                    onSuccess = { _, value ->
                        value ?: throw IllegalStateException("$tag - successful response but empty body")
                        debug2("FetchUtils", "$tag - api call - success")
                        persistToRealm.send(value) as Rental
                    },
                )
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps coroutine cancellation working instead of turning it into an error
            // result.
            throw e
        } catch (e: ErrorException) {
            // ErrorException already carries a DataResult error, which is returned as it is.
            e.error
        } catch (e: Exception) {
            // Every other failure becomes an ExceptionError, including the empty-body
            // IllegalStateException and a failed cast to Rental.
            DataResult.Error.ExceptionError(error = e)
        }
    }

    /**
     * Creates a session from the request and maps the response the same way checkIn does, except
     * that the writer here is not bound to an id.
     */
    override suspend fun submitRequest(
        request: DemoProductSessionCreateRequest,
    ): DataResult<Rental> {
        // Prefix for log lines and for the empty-body error message.
        val tag = "DemoProductSessionRepository:create"
        // Unlike checkIn, this writer comes from singleWriter() with no id.
        val persistToRealm = persistAdapter.singleWriter()
        // Fixed value, so a 404 always leads to persistToRealm.run().
        val fetchHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
        return try {
            // The domain request is converted to the API body with toApiCreateRequest before it is
            // sent.
            val response = withContext(Dispatchers.IO) {
                resource.create(request.toApiCreateRequest())
            }
            // Same error and success handling as in checkIn: 404 runs the writer, other codes are
            // logged, and a body is sent to the writer and cast to Rental.
            withContext(Dispatchers.IO) {
                response.toDataResult().mapWithDefaults<ApiDemoProductSession, Rental>(
                    onError = { apiError ->
                        if (apiError.error.httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            debug2("FetchUtils", "$tag - api call - not found")
                            if (fetchHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                                persistToRealm.run()
                            }
                        } else {
                            error(
                                tag = "FetchUtils",
                                msg = "${tag} - HTTP ${apiError.error.httpCode}",
                            )
                        }
                        apiError
                    },
                    onSuccess = { _, value ->
                        value ?: throw IllegalStateException("$tag - successful response but empty body")
                        debug2("FetchUtils", "$tag - api call - success")
                        persistToRealm.send(value) as Rental
                    },
                )
            }
        } catch (e: CancellationException) {
            // Cancellation propagates unchanged.
            throw e
        } catch (e: ErrorException) {
            // The error carried by the exception is returned.
            e.error
        } catch (e: Exception) {
            // Other exceptions, such as the empty-body IllegalStateException, are wrapped as
            // ExceptionError.
            DataResult.Error.ExceptionError(error = e)
        }
    }

    /**
     * Wraps the create request as a suspend function of a CoroutineScope; the scope is not used.
     */
    private class CreateSessionCall(
        private val repository: DemoProductSessionRepositoryImpl,
        private val request: DemoProductSessionCreateRequest,
    ) : suspend (CoroutineScope) -> Response<ApiDemoProductSession> {
        override suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
            return repository.resource.create(
                request.toApiCreateRequest(),
            )
        }

    }

    /**
     * Maps a create response with class-based handlers that follow the same rules as the lambdas
     * in submitRequest, taking separate callbacks for the error path and the success path.
     */
    private class CreateNetworkResult(
        private val response: Response<ApiDemoProductSession>,
        private val operation: String,
        private val policy: UnconfirmedHandling,
        private val errorCallback: RemoteCall<ApiDemoProductSession, Rental>,
        private val successCallback: RemoteCall<ApiDemoProductSession, Rental>,
    ) : suspend (CoroutineScope) -> DataResult<Rental> {
        /**
         * Error and success handlers are built fresh on each call from the stored operation label,
         * policy and callbacks.
         */
        override suspend operator fun invoke(scope: CoroutineScope): DataResult<Rental> =
            response.toDataResult().mapWithDefaults(
                onError = CreateErrorHandler(operation, policy, errorCallback),
                onSuccess = CreateSuccessHandler(operation, successCallback),
            )

        /**
         * Logs the error and, on a 404 with HANDLE_UNCONFIRMED, calls run() on the callback; it
         * always returns the incoming ApiError.
         */
        private class CreateErrorHandler(
            private val operation: String,
            private val policy: UnconfirmedHandling,
            private val callback: RemoteCall<ApiDemoProductSession, Rental>,
        ) : suspend (DataResult.Error.ApiError) -> DataResult<Rental> {
            override suspend operator fun invoke(payload: DataResult.Error.ApiError): DataResult<Rental> {
                // The literal 404 is the same value as HttpURLConnection.HTTP_NOT_FOUND used in
                // the methods above.
                when (val code = payload.error.httpCode) {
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
                return payload
            }
        }

        /**
         * Turns a successful create payload into a Rental through the callback's send.
         */
        private class CreateSuccessHandler(
            private val operation: String,
            private val callback: RemoteCall<ApiDemoProductSession, Rental>,
        ) : suspend (DataResult.Success<*>, Any?) -> Rental {
            override suspend operator fun invoke(
                success: DataResult.Success<*>,
                payload: Any?,
            ): Rental {
                // A null body is a failure even though the HTTP call succeeded.
                if (payload == null) {
                    throw IllegalStateException("$operation - successful response but empty body")
                }
                debug2("FetchUtils", "$operation - api call - success")
                // A payload that is not an ApiDemoProductSession, or a send result that is not a
                // Rental, fails here with ClassCastException.
                return callback.send(payload as ApiDemoProductSession) as Rental
            }
        }

    }

    /**
     * Wraps the get-by-id request as a suspend function of a scope; the scope is not used.
     */
    private class GetByIdCall(
        private val repository: DemoProductSessionRepositoryImpl,
        private val id: String,
    ) : suspend (CoroutineScope) -> Response<ApiDemoProductSession> {
        override suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
            return repository.resource.get(id)
        }

    }

    /**
     * Same mapping as CreateNetworkResult, but its log lines and messages are prefixed with the
     * session id instead of an operation label.
     */
    private class GetByIdNetworkResult(
        private val response: Response<ApiDemoProductSession>,
        private val id: String,
        private val policy: UnconfirmedHandling,
        private val errorCallback: RemoteCall<ApiDemoProductSession, Rental>,
        private val successCallback: RemoteCall<ApiDemoProductSession, Rental>,
    ) : suspend (CoroutineScope) -> DataResult<Rental> {
        override suspend operator fun invoke(scope: CoroutineScope): DataResult<Rental> =
            response.toDataResult().mapWithDefaults(
                onError = GetByIdErrorHandler(id, policy, errorCallback),
                onSuccess = GetByIdSuccessHandler(id, successCallback),
            )

        /**
         * On a 404 it logs and, if the policy is HANDLE_UNCONFIRMED, calls run() on the callback;
         * other codes are logged as errors. It always returns the incoming ApiError.
         */
        private class GetByIdErrorHandler(
            private val id: String,
            private val policy: UnconfirmedHandling,
            private val callback: RemoteCall<ApiDemoProductSession, Rental>,
        ) : suspend (DataResult.Error.ApiError) -> DataResult<Rental> {
            override suspend operator fun invoke(payload: DataResult.Error.ApiError): DataResult<Rental> {
                when (val code = payload.error.httpCode) {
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

        /**
         * A null payload throws IllegalStateException; otherwise the payload is cast to the API
         * model, sent to the callback, and the callback's result is cast to Rental.
         */
        private class GetByIdSuccessHandler(
            private val id: String,
            private val callback: RemoteCall<ApiDemoProductSession, Rental>,
        ) : suspend (DataResult.Success<*>, Any?) -> Rental {
            override suspend operator fun invoke(
                success: DataResult.Success<*>,
                payload: Any?,
            ): Rental {
                if (payload == null) {
                    throw IllegalStateException("$id - successful response but empty body")
                }
                debug2("FetchUtils", "$id - api call - success")
                return callback.send(payload as ApiDemoProductSession) as Rental
            }
        }

    }

    // Hands the successful payload on unchanged.
    private class GetByIdPassThrough : suspend (DataResult.Success<*>, Any?) -> Any? {
        /**
         * The success wrapper is ignored; only the payload is returned.
         */
        override suspend operator fun invoke(
            success: DataResult.Success<*>,
            payload: Any?,
        ): Any? {
            return payload
        }

    }

    /**
     * Reads the cached Rental through the fetcher; the scope is not used.
     */
    private class GetByIdCachedFetch(
        private val cached: SuspendFetcher<*, Rental>,
    ) : suspend (CoroutineScope) -> Rental {
        override suspend operator fun invoke(scope: CoroutineScope): Rental {
            return cached.fetch()
        }

    }

    /**
     * Makes the same get request as GetByIdCall.
     */
    private class GetByIdFetchCall(
        private val repository: DemoProductSessionRepositoryImpl,
        private val id: String,
    ) : suspend (CoroutineScope) -> Response<ApiDemoProductSession> {
        override suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
            return repository.resource.get(id)
        }

    }

  /**
   * Sends one batchGet request that carries all the ids in its body; the DEFAULT branch of
   * FetchByIdsFlow uses it.
   */
  class SessionBatchFetch(
    private val repository: DemoProductSessionRepositoryImpl,
    private val ids: List<String>,
  ) {
    /**
     * The scope argument is not used; it only lets the class be invoked with the caller's
     * CoroutineScope.
     */
    suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSessionBatchGetResponse> {
      val resource = repository.resource
      return resource.batchGet(ApiDemoProductSessionBatchGetRequestBody(ids))
    }
  }

  /**
   * Same batchGet request as SessionBatchFetch; the NO_CACHE branch uses this class.
   */
  class SessionBatchFetchAlt(
    private val repository: DemoProductSessionRepositoryImpl,
    private val ids: List<String>,
  ) {
    suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSessionBatchGetResponse> {
      val resource = repository.resource
      return resource.batchGet(ApiDemoProductSessionBatchGetRequestBody(ids))
    }
  }

  /**
   * Maps a batch response. A 404 is logged and, with HANDLE_UNCONFIRMED, calls reset() on
   * notFoundCallback; other codes are logged, and the failure is returned either way. On success,
   * checkNotNull throws IllegalStateException for a null body, and otherwise data.results goes to
   * successCallback.process, whose list becomes the success value.
   */
  class FetchPolicyFlow(
    private val response: Response<ApiDemoProductSessionBatchGetResponse>,
    private val label: String,
    private val unconfirmed: UnconfirmedHandling,
    private val notFoundCallback: FetchCallback<List<ApiDemoProductSession>, List<Rental>>,
    private val successCallback: FetchCallback<List<ApiDemoProductSession>, List<Rental>>,
  ) {
    /**
     * FetchByIdsFlow passes the same cache loader as both callbacks, so a 404 and a successful
     * result both act on that one loader.
     */
    suspend operator fun invoke(scope: CoroutineScope): DataResult<List<Rental>> =
      response.toDataResult()
        .mapWithDefaults<ApiDemoProductSessionBatchGetResponse, List<Rental>>(
            onError = { failure ->
                val status = failure.error.httpCode
                if (status == 404) {
                    debug("FetchUtils", "$label - api call - not found")
                    if (unconfirmed == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        notFoundCallback.reset()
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
                successCallback.process(data.results)
            },
        )
  }

  /**
   * Same batch mapping as FetchPolicyFlow, with the same 404 reset, error logging and non-null
   * body check; the NO_CACHE branch uses this class.
   */
  class FetchPolicyFlowAlt(
    private val response: Response<ApiDemoProductSessionBatchGetResponse>,
    private val label: String,
    private val unconfirmed: UnconfirmedHandling,
    private val notFoundCallback: FetchCallback<List<ApiDemoProductSession>, List<Rental>>,
    private val successCallback: FetchCallback<List<ApiDemoProductSession>, List<Rental>>,
  ) {
    suspend operator fun invoke(scope: CoroutineScope): DataResult<List<Rental>> =
      response.toDataResult()
        .mapWithDefaults<ApiDemoProductSessionBatchGetResponse, List<Rental>>(
            onError = { failure ->
                val status = failure.error.httpCode
                if (status == 404) {
                    debug("FetchUtils", "$label - api call - not found")
                    if (unconfirmed == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        notFoundCallback.reset()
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
                successCallback.process(data.results)
            },
        )
  }

  /**
   * Casts the result to List<Rental> without a check and copies it with toList; a non-list result
   * throws ClassCastException, while element types are not checked at this point because of
   * erasure.
   */
  class ResultListMapper {
    suspend operator fun invoke(success: DataResult.Success<*>, result: Any?): List<Rental> = (result as List<Rental>).toList()
  }

  /**
   * Same cast and copy as ResultListMapper.
   */
  class ResultListMapperAlt {
    suspend operator fun invoke(success: DataResult.Success<*>, result: Any?): List<Rental> = (result as List<Rental>).toList()
  }

  /**
   * Reads the cached list through the fetcher with no network call; the ONLY_CACHE branch uses it,
   * and the scope is not used.
   */
  class CachedSourceEmitter(
    private val cached: SuspendFetcher<*, List<Rental>>,
  ) {
    suspend operator fun invoke(scope: CoroutineScope): List<Rental> =
      cached.fetch()
  }

    /**
     * Inner class, so it can pass the enclosing repository to the batch fetch classes. DEFAULT
     * emits the cache, if present, and then a merged network result; PREFER_NETWORK emits the
     * network result, then the cache if the network fails; ONLY_CACHE emits the cache only;
     * NO_CACHE emits the network result only.
     */
    private inner class FetchByIdsFlow(
        private val policy: FetchPolicy,
        private val sessionId: String,
        private val cacheFetch: SuspendFetcher<List<ApiDemoProductSession>, List<Rental>>,
        private val ids: List<String>
    ) {
        suspend operator fun invoke(collector: FlowCollector<DataResult<List<Rental>>>) {
            // sessionId holds the log tag given by fetchExhibitors, not a session's id.
            debug2("FetchUtils", "$sessionId - starting fetch with policy '$policy' ...")
            when (policy) {
                // ────────────────────────────────────────────────────────────── DEFAULT
                FetchPolicy.DEFAULT -> {
                    // 1) Cache first
                    val cached = withContext(Dispatchers.IO) {
                        // The cache is read on the IO dispatcher, and the result is cast to a
                        // nullable list of Rental.
                        SafeCacheReader(cacheFetch, sessionId).read() as List<Rental>?
                    }
                    // hasCachedData decides whether the cached list counts as a hit; on a hit it
                    // is emitted at once, marked with FetchSource.CACHE.
                    if (cached.hasCachedData()) {
                        debug2("FetchUtils", "$sessionId - cache hit")
                        collector.emit(DataResult.Success(cached.orEmpty(), FetchSource.CACHE))
                        if (FlowControl.STOP == FlowControl.CONTINUE) return
                    } else {
                        debug2("FetchUtils", "$sessionId - no cache")
                    }
                    // Fixed value, so a 404 in FetchPolicyFlow always resets the loader.
                    val handlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    // The batch request and its mapping both run on IO, and their errors are
                    // caught below so that the flow still emits a result.
                    val net = try {
                        val response = withContext(Dispatchers.IO) {
                            SessionBatchFetch(this@DemoProductSessionRepositoryImpl, ids)(this)
                        }
                        withContext(Dispatchers.IO) {
                            FetchPolicyFlow(response, sessionId, handlingPolicy, cacheFetch, cacheFetch)(this)
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so the collecting coroutine stops.
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // mergeWithCache builds the final emission from both the cached list, which
                    // may be null, and the network result, so DEFAULT always ends with this one
                    // emission after the optional cache hit.
                    val combined = mergeWithCache(cached, net)
                    collector.emit(combined)
                }

                // ────────────────────────────────────────────────────────────── PREFER_NETWORK
                FetchPolicy.PREFER_NETWORK -> {
                    // PREFER_NETWORK goes to the network first, with the same fixed unconfirmed
                    // handling as DEFAULT.
                    val handlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val net = try {
                        val response = withContext(Dispatchers.IO) {
                            BatchGetSessions(this@DemoProductSessionRepositoryImpl, ids)() // Fetch fresh from network
                        }
                        withContext(Dispatchers.IO) {
                            FetchPolicyFlow(response, sessionId, handlingPolicy, cacheFetch, cacheFetch)(this)
                        }
                    } catch (e: CancellationException) {
                        // Cancellation propagates unchanged.
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    val unwrapped = net
                    // The network result is emitted even when it is an error, so collectors see
                    // the failure before any cache fallback.
                    collector.emit(unwrapped)
                    if (FlowControl.STOP == FlowControl.CONTINUE) return

                    // If network fails, only then try cache
                    if (unwrapped.isError()) {
                        // Logs the fallback and the failed result; the cache is read only on this
                        // error path.
                        error("FetchUtils", "$sessionId - network failed – falling back to cache")
                        error("FetchUtils", "error: $unwrapped")
                        val fallback = withContext(Dispatchers.IO) {
                            SafeCacheReader(cacheFetch, sessionId).read() as List<Rental>?
                        }
                        // A fallback is emitted only when hasCachedData accepts it; with no cache
                        // the error stays the last emission.
                        if (fallback.hasCachedData()) {
                            debug2("FetchUtils", "$sessionId - cache hit")
                            collector.emit(DataResult.Success(fallback.orEmpty(), FetchSource.CACHE))
                        } else {
                            debug2("FetchUtils", "$sessionId - no cache")
                        }
                    }
                }

                // ────────────────────────────────────────────────────────────── ONLY_CACHE
                FetchPolicy.ONLY_CACHE -> {
                    // ONLY_CACHE makes no request, and a null cache is emitted as an empty list
                    // marked with FetchSource.CACHE.
                    val cached = withContext(Dispatchers.IO) {
                        CachedSourceEmitter(cacheFetch)(this)
                    }
                    collector.emit(DataResult.Success(cached.orEmpty(), FetchSource.CACHE))
                }

                // ────────────────────────────────────────────────────────────── NO_CACHE
                FetchPolicy.NO_CACHE -> {
                    // NO_CACHE skips any cache read and emits the network result as it is, but
                    // FetchPolicyFlowAlt still receives the loader as its callbacks, so a success
                    // still passes through process and a 404 still resets it.
                    val handlingPolicy = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val net = try {
                        val response = withContext(Dispatchers.IO) {
                            SessionBatchFetchAlt(this@DemoProductSessionRepositoryImpl, ids)(this) // Fetch fresh from network
                        }
                        withContext(Dispatchers.IO) {
                            FetchPolicyFlowAlt(response, sessionId, handlingPolicy, cacheFetch, cacheFetch)(this)
                        }
                    } catch (e: CancellationException) {
                        // Cancellation propagates unchanged.
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // A single emission, which is either the mapped batch result or the caught
                    // error.
                    collector.emit(net)
                }
            }
        }
    }
}
