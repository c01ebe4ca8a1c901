/*
 * Serves Contact records for searches, paging, single lookups and batched lookups by combining a
 * local cache adapter with the remote user resource. Each public method branches on FetchPolicy.
 * DEFAULT reads the cache and only calls the network when the cached data is missing or not
 * usable, then merges the two. PREFER_NETWORK calls the network and falls back to the cache on
 * error. ONLY_CACHE reads the cache alone, and NO_CACHE reads the network alone. Responses become
 * DataResult through toDataResult and mapWithDefaults, where a 404 under HANDLE_UNCONFIRMED
 * triggers a reset or run callback and a success body is passed to the loader's process.
 * Cancellation is rethrown, an ErrorException yields its own error, and any other exception
 * becomes ExceptionError.
 */
package app.fetch

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import app.catalog.CategoryType
import app.content3.SeriesOfTopicsUserRepository
import app.content3.MatchRecord
import app.data.EntityFlag
import app.result.CatalogRepository
import app.result.Contact
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.PaginatedResult
import app.result.dataResultFlowCatching
import app.result.error
import app.result.handle
import app.result.isError
import app.result.isSuccess
import app.result.isUsable
import app.result.logDebug
import app.result.logWarn
import app.result.logWarning
import app.status.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import app.result.debug
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import java.net.HttpURLConnection
import retrofit2.Response
import app.result.logError
import kotlinx.coroutines.coroutineScope

/**
 * Repository over one remote resource and one cache adapter. The mapper context and the factory
 * are used only at construction to build persistAdapter, which supplies every loader the methods
 * use. For each call, a loader is both the cache source and the callback that receives network
 * results.
 */
class FeUserRepositoryImpl(
    private val feUserResource: FeUserResource,
    feUserMapperContext: RealmUserDataSource,
    realmPersistAdapterFactory: RealmCache.RealmCacheFactory<
            ApiFeUser,
            MatchRecord,
            Contact,
            RealmUserDataSource,
            >,
) : CatalogRepository {

    // <editor-fold desc="Private properties">

    private val persistAdapter = realmPersistAdapterFactory.create(
        MatchRecord::class.java,
        EntityFlag.PERSON,
        Mapper(
            feUserMapperContext,
            { it.toSotUser() },
            { it.toDomainUser() },
        ),
        { SeriesOfTopicsUserRepository.builder() },
    ) { it?.connectionStatus.isActive() }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    override suspend fun searchItems(
        searchParam: String?,
        categoryFilters: Map<CategoryType, List<String>>?,
        countryCodes: List<String>?,
        languages: List<String>?,
        nextToken: String?,
        itemsPerPage: Int,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): DataResult<PaginatedResult<Contact>> {
        // The key tags every log line of this call and is passed to loader.load, so the cache read
        // and the network handling log under the same name.
        val debugKey = "FeUserRepo:search"
        // A fresh loader is taken per call and passed twice to fetchPolicyCall, once as the status
        // callback that is reset on a 404 and once as the success callback that maps the page.
        val loader = persistAdapter.loaderForIds()
        return try {
            // Each branch below assigns this. The elvis fallback at the end only matters if the
            // when statement matches no branch.
            var result: DataResult<PaginatedResult<Contact>>? = null
            logDebug("FetchUtils", "$debugKey - starting fetch with policy '$fetchPolicy' ...")
            when (fetchPolicy) {
                FetchPolicy.DEFAULT -> {
                    // The cache read runs on the IO dispatcher before any network decision is
                    // made.
                    val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                    var cacheSufficient = false
                    // Cached data alone is not enough to skip the network. For example, if the
                    // cache has entries but isUsable() is false, the cached result is stored, the
                    // network is still called, and the merged result replaces it.
                    if (cached.hasCachedData()) {
                        logDebug("FetchUtils", "$debugKey - cache hit")
                        val cachedResult = DataResult.Success(cached, FetchSource.CACHE)
                        result = cachedResult
                        cacheSufficient = cachedResult.isUsable()
                    } else {
                        logDebug("FetchUtils", "$debugKey - no cache")
                    }
                    if (!cacheSufficient) {
                        // Every network branch passes the same unconfirmed handling to
                        // fetchPolicyCall.
                        val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                        // Network failures are turned into a DataResult here, so the merge below
                        // always gets a value even when the request throws.
                        val networkResult = try {
                            val response = withContext(Dispatchers.IO) {
                                // The endpoint takes the filters as text: category types other
                                // than SOTUSER and MATCH have no API key and are left out.
                                FeUserSearchContinuation(
                                    countryCodes,
                                    languages,
                                    categoryFilters,
                                    this@FeUserRepositoryImpl,
                                    searchParam,
                                    lang,
                                    itemsPerPage,
                                    nextToken,
                                )()
                            }
                            // A successful body with no content throws IllegalStateException
                            // inside fetchPolicyCall. That exception is caught two lines below as
                            // a generic Exception and becomes ExceptionError.
                            withContext(Dispatchers.IO) {
                                fetchPolicyCall(response, unconfirmedHandling, loader, loader, debugKey)
                            }
                        } catch (e: CancellationException) {
                            // Cancellation must propagate so the coroutine actually stops.
                            // Wrapping it in an error result would hide it from the caller's
                            // scope.
                            throw e
                        } catch (e: ErrorException) {
                            // A ErrorException already carries its own result and is
                            // unwrapped. Any other exception is wrapped as Error.Exception.
                            e.error
                        } catch (e: Exception) {
                            // Anything else, such as an IO failure or the empty-body
                            // IllegalStateException, is wrapped rather than thrown.
                            DataResult.Error.ExceptionError(e)
                        }
                        // The network result is combined with the cached data loaded before
                        result = mergeWithCache(cached, networkResult).handle { it }
                    }
                }
                // The network is tried first, and the cache is read only after a failed network
                // call.
                FetchPolicy.PREFER_NETWORK -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            FeUserSearchContinuation(
                                countryCodes,
                                languages,
                                categoryFilters,
                                this@FeUserRepositoryImpl,
                                searchParam,
                                lang,
                                itemsPerPage,
                                nextToken,
                            )()
                        }
                        withContext(Dispatchers.IO) {
                            fetchPolicyCall(response, unconfirmedHandling, loader, loader, debugKey)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // The handled network result is the answer unless it is an error.
                    val handled = networkResult.handle { it }
                    result = handled
                    // The cache is read only for an error result. If the cache is empty too,
                    // result stays the network error, so the caller sees the failure rather than
                    // an empty page.
                    if (!handled.isSuccess() && handled.isError()) {
                        logWarn("FetchUtils", "$debugKey - network failed \u2013 falling back to cache")
                        logWarn("FetchUtils", "error: $handled")
                        val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                        if (cached.hasCachedData()) {
                            logDebug("FetchUtils", "$debugKey - cache hit")
                            result = DataResult.Success(cached, FetchSource.CACHE)
                        } else {
                            logDebug("FetchUtils", "$debugKey - no cache")
                        }
                    }
                }
                // The cache is loaded without a debug key, and the result is wrapped as Success
                // whatever the loader returns, including an empty page.
                FetchPolicy.ONLY_CACHE -> {
                    val cached = withContext(Dispatchers.IO) { loader.load() }
                    result = DataResult.Success(cached, FetchSource.CACHE)
                }
                // The cache is never read here. The response still goes through fetchPolicyCall,
                // so the loader's reset and process callbacks run as in the other branches.
                FetchPolicy.NO_CACHE -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            FeUserSearchContinuation(
                                countryCodes,
                                languages,
                                categoryFilters,
                                this@FeUserRepositoryImpl,
                                searchParam,
                                lang,
                                itemsPerPage,
                                nextToken,
                            )()
                        }
                        withContext(Dispatchers.IO) {
                            fetchPolicyCall(response, unconfirmedHandling, loader, loader, debugKey)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    result = networkResult.handle { it }
                }
            }
            // The message names the function and makes a missing branch visible as an error
            // instead of a null.
            result ?: DataResult.error("$debugKey - emitWithFetchPolicy produced no result")
        } catch (e: CancellationException) {
            throw e
        } catch (e: ErrorException) {
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e)
        }
    }

    /**
     * Returns the [Contact] that matches the given [id].
     */
    override fun getById(
        id: String,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): Flow<DataResult<Contact?>> {
        // The loader is bound to this single id and is created when getById is called, not when
        // the flow is collected.
        val loader = persistAdapter.singleLoaderForId(id)
        // The builder lets a branch emit more than once, so collectors can receive a cached value
        // followed by a network value.
        return dataResultFlowCatching {
            val tag = "FeUserRepo:getById"
            logDebug("FetchUtils", "$tag - starting fetch with policy '$fetchPolicy' ...")
            // Unlike searchItems, the DEFAULT branch here always calls the network after emitting
            // a cache hit. A collector therefore gets the cached Contact first and then the merged
            // result.
            when (fetchPolicy) {
                FetchPolicy.DEFAULT -> {
                    val cached = withContext(Dispatchers.IO) { loader.load(tag) }
                    if (cached.hasCachedData()) {
                        logDebug("FetchUtils", "$tag - cache hit")
                        emit(DataResult.Success(cached, FetchSource.CACHE))
                        if (FlowControl.CONTINUE == FlowControl.STOP) return@dataResultFlowCatching
                    } else {
                        logDebug("FetchUtils", "$tag - no cache")
                    }
                    val unconfirmed = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult: DataResult<Contact?> = try {
                        // The single-user call passes the id and lang, and the loader then maps
                        // the raw response and handles a 404 according to the unconfirmed setting.
                        val response = withContext(Dispatchers.IO) { feUserResource.get(id, lang) }
                        withContext(Dispatchers.IO) { loader.handleResponse(response, tag, unconfirmed) }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // network result is combined with what was found in the cache
                    emit(mergeWithCache(cached, networkResult).handle { })
                }

                // Emits the network result first. On error, it also emits the cached value as a
                // second item if one exists, so the collector's last value is the cache.
                FetchPolicy.PREFER_NETWORK -> {
                    val unconfirmed = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult: DataResult<Contact?> = try {
                        val response = withContext(Dispatchers.IO) { feUserResource.get(id, lang) }
                        withContext(Dispatchers.IO) { loader.handleResponse(response, tag, unconfirmed) }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    // The handled result is emitted before the fallback check, so an error is
                    // visible to collectors even when cached data follows.
                    val result = networkResult.handle { }
                    emit(result)
                    // The method returns here on any non-error result, so the cache is read only
                    // after a failed network call.
                    if (FlowControl.CONTINUE == FlowControl.STOP || !result.isError()) return@dataResultFlowCatching
                    logWarning("FetchUtils", "$tag - network failed \u2013 falling back to cache")
                    logWarning("FetchUtils", "error: $result")
                    val cached = withContext(Dispatchers.IO) { loader.load(tag) }
                    if (cached.hasCachedData()) {
                        logDebug("FetchUtils", "$tag - cache hit")
                        emit(DataResult.Success(cached, FetchSource.CACHE))
                    } else {
                        logDebug("FetchUtils", "$tag - no cache")
                    }
                }

                // Emits exactly one cached value, wrapped as Success even if the loader found
                // nothing.
                FetchPolicy.ONLY_CACHE -> {
                    val cached = withContext(Dispatchers.IO) { loader.load() }
                    emit(DataResult.Success(cached, FetchSource.CACHE))
                }

                // Emits exactly one value, the handled network result, and never touches the
                // cache.
                FetchPolicy.NO_CACHE -> {
                    val unconfirmed = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult: DataResult<Contact?> = try {
                        val response = withContext(Dispatchers.IO) { feUserResource.get(id, lang) }
                        withContext(Dispatchers.IO) { loader.handleResponse(response, tag, unconfirmed) }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    emit(networkResult.handle { })
                }
            }
        }
    }

    /**
     * Batched variant, which returns the whole list as one DataResult per emission.
     */
    override fun getByIds(
        ids: List<String>,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): Flow<DataResult<List<Contact>>> {
        // The list loader is built for exactly these ids. The true flag is passed through to the
        // adapter unchanged.
        val loader = persistAdapter.listLoader(true, ids)
        // All policy handling is done by FetchByIdsFlow, whose emissions are collected straight
        // into this flow.
        return dataResultFlowCatching {
            // The ids are requested in one batch call.
            FetchByIdsFlow(fetchPolicy, "FeUserRepo:getByIds", loader, this@FeUserRepositoryImpl, ids, lang).collect(this)
        }
    }

    /**
     * Pages through all users. The structure is identical to searchItems, but the network call is
     * the plain list request and the response goes through fetchPolicyCall4.
     */
    override suspend fun fetchNextPage(
        nextToken: String?,
        itemsPerPage: Int,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): DataResult<PaginatedResult<Contact>> {
        // The key is shared by every page request, so logs from different pages cannot be told
        // apart by tag.
        val debugKey = "FeUserRepo:getAll"
        // Uses the same loader kind as searchItems, so the cached page read for DEFAULT and for
        // fallback comes from the same source.
        val loader = persistAdapter.loaderForIds()
        return try {
            var result: DataResult<PaginatedResult<Contact>>? = null
            logDebug("FetchUtils", "$debugKey - starting fetch with policy '$fetchPolicy' ...")
            when (fetchPolicy) {
                FetchPolicy.DEFAULT -> {
                    val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                    var cacheSufficient = false
                    if (cached.hasCachedData()) {
                        logDebug("FetchUtils", "$debugKey - cache hit")
                        val cachedResult = DataResult.Success(cached, FetchSource.CACHE)
                        result = cachedResult
                        cacheSufficient = cachedResult.isUsable()
                    } else {
                        logDebug("FetchUtils", "$debugKey - no cache")
                    }
                    if (!cacheSufficient) {
                        val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                        val networkResult = try {
                            val response = withContext(Dispatchers.IO) {
                                // Only the page token, page size and language reach the API. No
                                // search text or filters are sent.
                                feUserResource.list(nextToken, itemsPerPage, lang)
                            }
                            withContext(Dispatchers.IO) {
                                fetchPolicyCall4(response, unconfirmedHandling, loader, loader, debugKey)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: ErrorException) {
                            e.error
                        } catch (e: Exception) {
                            DataResult.Error.ExceptionError(e)
                        }
                        // The network result is combined with the cached data loaded before
                        result = mergeWithCache(cached, networkResult).handle { it }
                    }
                }
                // Network first, falling back to the cache only on an error result, as in
                // searchItems.
                FetchPolicy.PREFER_NETWORK -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            feUserResource.list(nextToken, itemsPerPage, lang)
                        }
                        withContext(Dispatchers.IO) {
                            fetchPolicyCall4(response, unconfirmedHandling, loader, loader, debugKey)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    val handled = networkResult.handle { it }
                    result = handled
                    // If the cache holds no data, the network error stays the result.
                    if (!handled.isSuccess() && handled.isError()) {
                        logWarn("FetchUtils", "$debugKey - network failed \u2013 falling back to cache")
                        logWarn("FetchUtils", "error: $handled")
                        val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                        if (cached.hasCachedData()) {
                            logDebug("FetchUtils", "$debugKey - cache hit")
                            result = DataResult.Success(cached, FetchSource.CACHE)
                        } else {
                            logDebug("FetchUtils", "$debugKey - no cache")
                        }
                    }
                }
                // Returns the cached page as Success without any network call.
                FetchPolicy.ONLY_CACHE -> {
                    val cached = withContext(Dispatchers.IO) { loader.load() }
                    result = DataResult.Success(cached, FetchSource.CACHE)
                }
                // Network only. A 404 under HANDLE_UNCONFIRMED still resets the loader through
                // fetchPolicyCall4.
                FetchPolicy.NO_CACHE -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            feUserResource.list(nextToken, itemsPerPage, lang)
                        }
                        withContext(Dispatchers.IO) {
                            fetchPolicyCall4(response, unconfirmedHandling, loader, loader, debugKey)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: ErrorException) {
                        e.error
                    } catch (e: Exception) {
                        DataResult.Error.ExceptionError(e)
                    }
                    result = networkResult.handle { it }
                }
            }
            // Same fallback as in searchItems, for a policy that no branch handled.
            result ?: DataResult.error("$debugKey - emitWithFetchPolicy produced no result")
        } catch (e: CancellationException) {
            throw e
        } catch (e: ErrorException) {
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e)
        }
    }

    // </editor-fold>

    // <editor-fold desc="Private methods">

    /** The resource this repository calls, for the request helpers of this package. */
    internal fun getFeUserResource(): FeUserResource = feUserResource

    /**
     * Returns the same resource instance as getFeUserResource.
     */
    internal val api: FeUserResource
        get() = feUserResource

    /** The API's filter key for [type], or null if the type can't be filtered. */
    internal fun resolveCacheKey(type: CategoryType): String? = type.toApiCategory()

    // Category name used by the API for the filter type, or null if the type can't be filtered
    private fun CategoryType.toApiCategory(): String? = when (this) {
        // Only these two category types map to an API name, and every other type yields null.
        CategoryType.SOTUSER -> "FE_USER"
        CategoryType.MATCH -> "INTEREST"
        else -> null
    }

    // </editor-fold>


    private val fetchStatusHandler6: suspend (apiError: DataResult.Error.ApiError, logTag: String, unconfirmedHandling: UnconfirmedHandling, fetchStatus: FetchCallback<*, *>) -> DataResult<PaginatedResult<Contact>> =
        { apiError, logTag, unconfirmedHandling, fetchStatus ->
            when (val statusCode = apiError.error.httpCode) {
                // A 404 is logged at debug level and, under HANDLE_UNCONFIRMED, resets the given
                // callback. Any other code is logged as an error. In both cases the ApiError is
                // returned unchanged as the result.
                HttpURLConnection.HTTP_NOT_FOUND -> {
                    debug("FetchUtils", "$logTag - api call - not found")
                    if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        fetchStatus.reset()
                    }
                }
                else -> {
                    error("FetchUtils", "$logTag - HTTP " + statusCode)
                }
            }
            apiError
        }

    /**
     * Uses the list overload taking a filter, page and sort field, and returns the raw response
     * unchanged.
     */
    private suspend fun fetchUserListFifth(filter: String, page: Int, sortField: String): Response<ApiFeUserListResponse> {
        val response =
            feUserResource.list(filter, page, sortField)

        return response
    }

    /**
     * Turns a list response into a page of Contacts. The error path resets fetchStatus on a 404
     * under HANDLE_UNCONFIRMED and hands back the ApiError. The success path converts the body to
     * a page and lets fetchSuccess map it.
     */
    private suspend fun fetchPolicyCall4(response: Response<ApiFeUserListResponse>, unconfirmedHandling: UnconfirmedHandling, fetchStatus: FetchCallback<*, *>, fetchSuccess: FetchCallback<PaginatedResult<ApiFeUser>, PaginatedResult<Contact>>, logTag: String): DataResult<PaginatedResult<Contact>> {
         return response.toDataResult()
            .mapWithDefaults({ apiError ->
                when (val statusCode = apiError.error.httpCode) {
                    // Only 404 gets the reset. For example, a 500 is just logged and returned.
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        debug("FetchUtils", "$logTag - api call - not found")
                        if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                            fetchStatus.reset()
                        }
                    }
                    else -> {
                        error("FetchUtils", "$logTag - HTTP " + statusCode)
                    }
                }
                apiError
            }) { _, body ->
                if (body == null) {
                    // An empty successful body is treated as a failure. The caller's catch turns
                    // this into ExceptionError.
                    throw IllegalStateException("$logTag - successful response but empty body")
                }
                debug("FetchUtils", "$logTag - api call - success")
                // toPage converts the API list response into PaginatedResult<ApiFeUser>, and the
                // callback maps that into PaginatedResult<Contact>.
                fetchSuccess.process(body.toPage())
            }
    }

    /**
     * Same list overload as fetchUserListFifth, written as an expression body.
     */
    private suspend fun fetchUserListThird(filter: String, page: Int, sortField: String)
            = feUserResource.list(filter, page, sortField)

    /**
     * Same steps as fetchPolicyCall4: toDataResult, 404 handling under HANDLE_UNCONFIRMED, an
     * empty-body check, then toPage and fetchSuccess.process. It is called from searchItems with
     * the search response.
     */
    private suspend fun fetchPolicyCall(response: Response<ApiFeUserListResponse>, unconfirmedHandling: UnconfirmedHandling, fetchStatus: FetchCallback<*, *>, fetchSuccess: FetchCallback<PaginatedResult<ApiFeUser>, PaginatedResult<Contact>>, logTag: String): DataResult<PaginatedResult<Contact>> {
         return response.toDataResult()
            .mapWithDefaults({ apiError ->
                when (val statusCode = apiError.error.httpCode) {
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        debug("FetchUtils", "$logTag - api call - not found")
                        if (unconfirmedHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                            // The reset runs on fetchStatus, which in searchItems is the same
                            // loader that processes successful pages.
                            fetchStatus.reset()
                        }
                    }
                    else -> {
                        error("FetchUtils", "$logTag - HTTP " + statusCode)
                    }
                }
                apiError
            }) { _, body ->
                if (body == null) {
                    // Thrown inside the mapping lambda, so it surfaces at the caller's withContext
                    // and becomes ExceptionError there.
                    throw IllegalStateException("$logTag - successful response but empty body")
                }
                debug("FetchUtils", "$logTag - api call - success")
                fetchSuccess.process(body.toPage())
            }
    }

    /**
     * Same list overload again, with the response returned as is.
     */
    private suspend fun fetchUserListFirst(filter: String, page: Int, sortField: String)
            = feUserResource.list(filter, page, sortField)


    /**
     * Holds a repository and two strings and, when run, calls the single-user endpoint with them
     * as the two arguments, in that order.
     */
    private class GetByIdApiCall(private val repo: FeUserRepositoryImpl, private val savedKey: String, private val savedSource: String) {
        suspend fun run(): Response<ApiFeUser> {
            return repo.feUserResource.get(savedKey, savedSource)
        }
    }
    /**
     * Maps a single-user response held in advance. On a 404 with HANDLE_UNCONFIRMED it runs
     * failureCallback, and on success it hands the non-null body to successCallback. savedKey
     * serves only as the log tag.
     */
    private class GetByIdFetchFlow(private val response: Response<ApiFeUser>, private val savedKey: String, private val savedSource: UnconfirmedHandling, private val failureCallback: RemoteCall<*, *>, private val successCallback: FetchCallback<ApiFeUser, Contact?>) {
        suspend fun run(): DataResult<Contact?> {
            // The error lambda returns the failure unchanged, so a 404 still reaches the caller as
            // an error after the callback has run.
            val result = response.toDataResult().mapWithDefaults(
                onError = { failure ->
                val statusCode = failure.error.httpCode
                if (statusCode == 404) {
                    debug("FetchUtils", "$savedKey - api call - not found")
                    if (savedSource == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        failureCallback.run()
                    }
                } else {
                    error("FetchUtils", "$savedKey - HTTP $statusCode")
                }

                failure
            }, onSuccess = { _, body ->
                val user = body ?: throw IllegalStateException("$savedKey - successful response but empty body")

                debug("FetchUtils", "$savedKey - api call - success")

                successCallback.process(user)
            })
            return result
        }
    }
    private class GetByIdEmptyFlow() {
        // passes the cached value through unchanged
        suspend fun run(body: Any?): Any? = body
    }
    /**
     * Runs the given fetcher when asked and returns its value unchanged.
     */
    private class CachedFetchContinuation(private val fetcher: SuspendFetcher<ApiFeUser, Contact?>) {
        suspend fun run(): Contact? {
            return fetcher.fetch()
        }
    }
    /**
     * The error half of single-user handling on its own. The callback runs only for a 404 under
     * HANDLE_UNCONFIRMED, and the ApiError is always returned unchanged.
     */
    private class GetByIdFlowFailureHandler(private val name: String, private val handling: UnconfirmedHandling, private val callback: RemoteCall<*, *>) {
        suspend fun run(failure: DataResult.Error.ApiError): DataResult<Contact?> {
            val statusCode = failure.error.httpCode
            if (statusCode == 404) {
                debug("FetchUtils", "$name - api call - not found")
                if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                    callback.run()
                }
            } else {
                error("FetchUtils", "$name - HTTP $statusCode")
            }

            return failure
        }
    }
    /**
     * The success half. A null body throws IllegalStateException, and otherwise the callback's
     * result is returned typed as Any?.
     */
    private class GetByIdFlowSuccessHandler(private val name: String, private val callback: FetchCallback<ApiFeUser, Contact?>) {
        suspend fun run(body: ApiFeUser?): Any? {
            val user = body ?: throw IllegalStateException("$name - successful response but empty body")

            debug("FetchUtils", "$name - api call - success")

            return callback.process(user)
        }
    }
    /**
     * The list version of the handlers above, taking the response and both callbacks at
     * construction and producing a page of Contacts from run.
     */
    private class GetAllFetchContinuation(
        private val response: Response<ApiFeUserListResponse>,
        private val name: String,
        private val handling: UnconfirmedHandling,
        private val statusCallback: RemoteCall<*, *>,
        private val successCallback: FetchCallback<PaginatedResult<ApiFeUser>, PaginatedResult<Contact>>
    ) {
        /**
         * Same 404 and empty-body rules as fetchPolicyCall4, but it runs statusCallback instead of
         * resetting.
         */
        suspend fun run() = response.toDataResult()
            .mapWithDefaults(onError = { failure ->
                val statusCode = failure.error.httpCode
                if (statusCode == 404) {
                    debug("FetchUtils", "$name - api call - not found")
                    if (handling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        statusCallback.run()
                    }
                } else {
                    error("FetchUtils", "$name - HTTP $statusCode")
                }

                failure
            }) { _, body ->
                val list = body ?: throw IllegalStateException("$name - successful response but empty body")
                debug("FetchUtils", "$name - api call - success")

                successCallback.process(list.toPage())
            }
    }


    /**
     * An overload of getById that is driven by caller-supplied cache and callbacks instead of
     * persistAdapter. flowWithFetchPolicy picks the order of loadCache and loadFromRemote from the
     * policy, and token is passed as the second argument of the single-user call.
     */
    fun getById(
        id: String,
        token: String,
        policy: FetchPolicy,
        cache: SuspendFetcher<ApiFeUser, Contact?>,
        notFoundCallback: RemoteCall<*, *>,
        onFetchedFromRemote: FetchCallback<ApiFeUser, Contact?>,
    ): Flow<DataResult<Contact?>> = flowWithFetchPolicy(
        policy = policy,
        loadCache = { safeCache(TAG, cache) },
        loadFromRemote = {
            // every network call handles the unconfirmed entries, as in the other fetches
            handleResponse(fetchFromRemote(id, token), UnconfirmedHandling.HANDLE_UNCONFIRMED, notFoundCallback, onFetchedFromRemote)
        },
    )

    /**
     * The coroutineScope adds no concurrency here. The request's exceptions propagate to the
     * caller unchanged.
     */
    private suspend fun fetchFromRemote(id: String, token: String): Response<ApiFeUser> =
        coroutineScope { feUserResource.get(id, token) }

    /**
     * The same 404 and empty-body rules as the other single-user handlers. Non-404 codes are
     * logged as warnings, and every log line uses the fixed TAG rather than a per-call key.
     */
    private suspend fun handleResponse(
        response: Response<ApiFeUser>,
        policy: UnconfirmedHandling,
        notFoundCallback: RemoteCall<*, *>,
        onFetchedFromRemote: FetchCallback<ApiFeUser, Contact?>,
    ): DataResult<Contact?> = coroutineScope {
        // Returns the ApiError as the result on failure, and the callback's mapped Contact on
        // success.
        response.toDataResult().mapWithDefaults(
            onError = { httpError ->
                val code = httpError.error.httpCode
                if (code == 404) {
                    logDebug("FetchUtils", "$TAG - api call - not found")
                    // the entry no longer exists remotely, so unconfirmed data is handled
                    if (policy == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                        notFoundCallback.run()
                    }
                } else {
                    logWarn("FetchUtils", "$TAG - HTTP $code")
                }
                httpError
            },
            onSuccess = { _, body ->
                if (body == null) {
                    throw IllegalStateException("$TAG - successful response but empty body")
                }
                logDebug("FetchUtils", "$TAG - api call - success")
                onFetchedFromRemote.process(body)
            },
        )
    }

    // reading the cache must never break the flow, a failure counts as no cached value
    private suspend fun <T> safeCache(tag: String, cache: SuspendFetcher<*, T>): T? = coroutineScope {
        // A cache failure is logged and turned into null, so loadCache yields no value instead of
        // ending the flow. Cancellation is still rethrown so the coroutine stops.
        try {
            cache.fetch()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logError("FetchUtils", "$tag - error getting cache", e)
            null
        }
    }

    /**
     * Holds the log tag shared by the overload of getById and its helpers.
     */
    private companion object {
        /**
         * The fixed tag is used for every call, so logs from different ids share it.
         */
        const val TAG = "FeUserRepository getById"
    }
}
