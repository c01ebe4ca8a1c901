package app.fetch

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import app.catalog.CategoryType
import app.content.FeUserQuery
import app.content3.MatchRecord
import app.data.DataType
import app.result.CatalogRepository
import app.result.Contact
import app.result.DataResult
import app.result.DataResultException
import app.result.FetchPolicy
import app.result.FetchSource
import app.result.PagedResult
import app.result.dataResultFlowCatching
import app.result.error
import app.result.handle
import app.result.isError
import app.result.isSuccess
import app.result.isUsable
import app.result.logDebug
import app.result.logWarn
import app.status.isActive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * Repository for contacts backed by feUserResource and a Realm cache of MatchRecord entries. Each
 * read picks network, cache or both according to the FetchPolicy it is given.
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
        DataType.PERSON,
        Mapper(
            feUserMapperContext,
            { toDomainUser(it) },
            { toFeUserModel(it) },
        ),
        { FeUserQuery.builder() },
    ) { it?.connectionStatus.isActive() }

    // </editor-fold>

    // <editor-fold desc="Public methods">

    override suspend fun search(
        searchParam: String?,
        categoryFilters: Map<CategoryType, List<String>>?,
        countryCodes: List<String>?,
        languages: List<String>?,
        nextToken: String?,
        itemsPerPage: Int,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): DataResult<PagedResult<Contact>> {
        // The same key tags every log line and the loader calls, so one search can be traced
        // through cache and network steps.
        val debugKey = "FeUserRepo:search"
        val loader = persistAdapter.queryLoader()
        return try {
            var result: DataResult<PagedResult<Contact>>? = null
            logDebug("FetchUtils", "$debugKey - starting fetch with policy '$fetchPolicy' ...")
            when (fetchPolicy) {
                FetchPolicy.DEFAULT -> {
                    // The cache is read before the network even when it turns out to be
                    // insufficient, because the network result is later merged with it.
                    val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                    var cacheSufficient = false
                    if (hasCachedData(cached)) {
                        logDebug("FetchUtils", "$debugKey - cache hit")
                        val cachedResult = DataResult.Success(cached, FetchSource.CACHE)
                        result = cachedResult
                        // The network is skipped only when the cache has data and that data is
                        // usable. A hit that is not usable is still fetched and merged.
                        cacheSufficient = cachedResult.isUsable()
                    } else {
                        logDebug("FetchUtils", "$debugKey - no cache")
                    }
                    if (!cacheSufficient) {
                        // Every network branch passes the same unconfirmed handling to
                        // handleResponse.
                        val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                        val networkResult = try {
                            val response = withContext(Dispatchers.IO) {
                                // mapKeys sends every category type other than SOTUSER and MATCH
                                // to a null key. When several such types are present, only the
                                // last one's values are kept under that null key.
                                feUserResource.search(
                                    searchParam,
                                    categoryFilters?.mapKeys { it.key.toApiCategory() },
                                    countryCodes,
                                    languages,
                                    nextToken,
                                    itemsPerPage,
                                    lang,
                                )
                            }
                            withContext(Dispatchers.IO) {
                                loader.handleResponse(response, debugKey, unconfirmedHandling)
                            }
                        } catch (e: CancellationException) {
                            // Cancellation is rethrown before the generic Exception catch. Without
                            // this, a cancelled coroutine would be turned into an error result and
                            // keep running.
                            throw e
                        } catch (e: DataResultException) {
                            // A DataResultException already carries its own result and is
                            // unwrapped. Any other exception is wrapped as Error.Exception.
                            e.toDataResult()
                        } catch (e: Exception) {
                            DataResult.Error.Exception(e)
                        }
                        // The network result is combined with the cached data loaded before
                        result = mergeCached(cached, networkResult).handle { it }
                    }
                }
                // The network is tried first, and the cache is read only after a network error.
                FetchPolicy.PREFER_NETWORK -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            feUserResource.search(
                                searchParam,
                                categoryFilters?.mapKeys { it.key.toApiCategory() },
                                countryCodes,
                                languages,
                                nextToken,
                                itemsPerPage,
                                lang,
                            )
                        }
                        withContext(Dispatchers.IO) {
                            loader.handleResponse(response, debugKey, unconfirmedHandling)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: DataResultException) {
                        e.toDataResult()
                    } catch (e: Exception) {
                        DataResult.Error.Exception(e)
                    }
                    val handled = networkResult.handle { it }
                    result = handled
                    // The cache fallback runs only for a result that is an error and not a
                    // success. Any other non-success result is returned as is.
                    if (!handled.isSuccess() && handled.isError()) {
                        logWarn("FetchUtils", "$debugKey - network failed \u2013 falling back to cache")
                        logWarn("FetchUtils", "error: $handled")
                        // If there is no cached data, the network error set above stays as the
                        // result.
                        val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                        if (hasCachedData(cached)) {
                            logDebug("FetchUtils", "$debugKey - cache hit")
                            // A cache hit replaces the network error, so the caller sees a cache
                            // success. The error is only logged.
                            result = DataResult.Success(cached, FetchSource.CACHE)
                        } else {
                            logDebug("FetchUtils", "$debugKey - no cache")
                        }
                    }
                }
                FetchPolicy.ONLY_CACHE -> {
                    // Unlike the other branches, this one loads without the debug key and skips
                    // hasCachedData. An empty cache is still reported as a success.
                    val cached = withContext(Dispatchers.IO) { loader.load() }
                    result = DataResult.Success(cached, FetchSource.CACHE)
                }
                // The cache is never read here, so a network failure is returned directly.
                FetchPolicy.NO_CACHE -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            feUserResource.search(
                                searchParam,
                                categoryFilters?.mapKeys { it.key.toApiCategory() },
                                countryCodes,
                                languages,
                                nextToken,
                                itemsPerPage,
                                lang,
                            )
                        }
                        withContext(Dispatchers.IO) {
                            loader.handleResponse(response, debugKey, unconfirmedHandling)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: DataResultException) {
                        e.toDataResult()
                    } catch (e: Exception) {
                        DataResult.Error.Exception(e)
                    }
                    result = networkResult.handle { it }
                }
            }
            // A null result becomes an error result instead of throwing.
            result ?: DataResult.error("$debugKey - emitWithFetchPolicy produced no result")
        } catch (e: CancellationException) {
            // These outer catches cover the cache loads and result handling, which sit outside the
            // inner network try blocks.
            throw e
        } catch (e: DataResultException) {
            e.toDataResult()
        } catch (e: Exception) {
            DataResult.Error.Exception(e)
        }
    }

    /**
     * Returns the [Contact] that matches the given [id].
     */
    override fun getById(
        id: String,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): Flow<DataResult<Contact>> {
        // The loader is created when getById is called, not when the returned flow is collected.
        val loader = persistAdapter.singleLoaderForId(id)
        return dataResultFlowCatching {
            // emitWithFetchPolicy handles the same policy choices for single items, with the
            // network call passed as a lambda.
            emitWithFetchPolicy(fetchPolicy, "FeUserRepo:getById", loader) {
                feUserResource.getById(id, lang)
            }
        }
    }

    override fun getByIds(
        ids: List<String>,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): Flow<DataResult<List<Contact>>> {
        // Only the given ids are loaded from the cache. The same id list is requested from the
        // network.
        val loader = persistAdapter.listLoader(true, ids)
        return dataResultFlowCatching {
            emitWithFetchPolicy(fetchPolicy, "FeUserRepo:getByIds", loader) {
                feUserResource.getByIds(ids, lang)
            }
        }
    }

    /**
     * Follows the same policy flow as search, but with paging only and no filters.
     */
    override suspend fun getAll(
        nextToken: String?,
        itemsPerPage: Int,
        fetchPolicy: FetchPolicy,
        lang: String?,
    ): DataResult<PagedResult<Contact>> {
        val debugKey = "FeUserRepo:getAll"
        val loader = persistAdapter.queryLoader()
        return try {
            var result: DataResult<PagedResult<Contact>>? = null
            logDebug("FetchUtils", "$debugKey - starting fetch with policy '$fetchPolicy' ...")
            when (fetchPolicy) {
                FetchPolicy.DEFAULT -> {
                    val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                    var cacheSufficient = false
                    if (hasCachedData(cached)) {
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
                                feUserResource.getAll(nextToken, itemsPerPage, lang)
                            }
                            withContext(Dispatchers.IO) {
                                loader.handleResponse(response, debugKey, unconfirmedHandling)
                            }
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: DataResultException) {
                            e.toDataResult()
                        } catch (e: Exception) {
                            DataResult.Error.Exception(e)
                        }
                        // The network result is combined with the cached data loaded before
                        result = mergeCached(cached, networkResult).handle { it }
                    }
                }
                FetchPolicy.PREFER_NETWORK -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            feUserResource.getAll(nextToken, itemsPerPage, lang)
                        }
                        withContext(Dispatchers.IO) {
                            loader.handleResponse(response, debugKey, unconfirmedHandling)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: DataResultException) {
                        e.toDataResult()
                    } catch (e: Exception) {
                        DataResult.Error.Exception(e)
                    }
                    val handled = networkResult.handle { it }
                    result = handled
                    if (!handled.isSuccess() && handled.isError()) {
                        logWarn("FetchUtils", "$debugKey - network failed \u2013 falling back to cache")
                        logWarn("FetchUtils", "error: $handled")
                        val cached = withContext(Dispatchers.IO) { loader.load(debugKey) }
                        if (hasCachedData(cached)) {
                            logDebug("FetchUtils", "$debugKey - cache hit")
                            result = DataResult.Success(cached, FetchSource.CACHE)
                        } else {
                            logDebug("FetchUtils", "$debugKey - no cache")
                        }
                    }
                }
                FetchPolicy.ONLY_CACHE -> {
                    val cached = withContext(Dispatchers.IO) { loader.load() }
                    result = DataResult.Success(cached, FetchSource.CACHE)
                }
                FetchPolicy.NO_CACHE -> {
                    val unconfirmedHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
                    val networkResult = try {
                        val response = withContext(Dispatchers.IO) {
                            feUserResource.getAll(nextToken, itemsPerPage, lang)
                        }
                        withContext(Dispatchers.IO) {
                            loader.handleResponse(response, debugKey, unconfirmedHandling)
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: DataResultException) {
                        e.toDataResult()
                    } catch (e: Exception) {
                        DataResult.Error.Exception(e)
                    }
                    result = networkResult.handle { it }
                }
            }
            result ?: DataResult.error("$debugKey - emitWithFetchPolicy produced no result")
        } catch (e: CancellationException) {
            throw e
        } catch (e: DataResultException) {
            e.toDataResult()
        } catch (e: Exception) {
            DataResult.Error.Exception(e)
        }
    }

    // </editor-fold>

    // <editor-fold desc="Private methods">

    // Category name used by the API for the filter type, or null if the type can't be filtered
    private fun CategoryType.toApiCategory(): String? = when (this) {
        CategoryType.SOTUSER -> "FE_USER"
        CategoryType.MATCH -> "INTEREST"
        else -> null
    }

    // </editor-fold>
}
