package app.fetch

import app.result.Contact
import app.result.DataResult
import app.result.handle
import app.result.logDebug
import app.result.logError
import app.result.logWarn
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUser
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

/**
 * Loads one user through FeUserResource, combining cache and remote according to a
 * FetchHandlingPolicy.
 */
class FeUserRepositoryImpl(
    private val feUserResource: FeUserResource,
) {

    /**
     * Cache reads go through safeCache, so a failing cache counts as no value. Exceptions from the
     * remote call are not caught here.
     */
    fun getById(
        id: String,
        token: String,
        policy: FetchHandlingPolicy,
        cache: CacheSource<DataResult<Contact>>,
        notFoundCallback: FetchCallback,
        onFetchedFromRemote: FetchCallback,
    ): Flow<DataResult<Contact>> = flowWithFetchPolicy(
        policy = policy,
        loadCache = { safeCache(TAG, cache) },
        loadFromRemote = {
            handleResponse(fetchFromRemote(id, token), policy, notFoundCallback, onFetchedFromRemote)
        },
    )

    private suspend fun fetchFromRemote(id: String, token: String): Response<ApiFeUser> =
        coroutineScope { feUserResource.get(id, token) }

    private suspend fun handleResponse(
        response: Response<ApiFeUser>,
        policy: FetchHandlingPolicy,
        notFoundCallback: FetchCallback,
        onFetchedFromRemote: FetchCallback,
    ): DataResult<Contact> = coroutineScope {
        // HTTP errors are logged and returned unchanged. Only a 404 can trigger notFoundCallback.
        response.toDataResult().handle(
            onHttpError = { httpError ->
                val code = httpError.error.code
                if (code == 404) {
                    logDebug("FetchUtils", "$TAG - api call - not found")
                    // the entry no longer exists remotely, so unconfirmed data is handled
                    if (policy == FetchHandlingPolicy.HANDLE_UNCONFIRMED) {
                        notFoundCallback.onNotFound()
                    }
                } else {
                    logWarn("FetchUtils", "$TAG - HTTP $code")
                }
                httpError
            },
            onSuccess = { body ->
                if (body == null) {
                    // A 2xx reply with a null body is treated as a failure. It throws out of
                    // handleResponse instead of becoming a result.
                    throw IllegalStateException("$TAG - successful response but empty body")
                }
                logDebug("FetchUtils", "$TAG - api call - success")
                onFetchedFromRemote.onFetched(body)
            },
        )
    }

    // reading the cache must never break the flow, a failure counts as no cached value
    private suspend fun <T> safeCache(tag: String, cache: CacheSource<T>): T? = coroutineScope {
        try {
            cache.load()
        } catch (e: Exception) {
            logError("FetchUtils", "$tag - error getting cache", e)
            null
        }
    }

    private companion object {
        /**
         * This is used as a message prefix. The log tag itself is always "FetchUtils".
         */
        const val TAG = "FeUserRepository getById"
    }
}
