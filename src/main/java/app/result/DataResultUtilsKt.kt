package app.result

import pelnenex.access.DemoProductException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

/**
 * Creates a [DataResult.Success] with cached data from this value.
 * This is a convenience function to create a cached DataResult from any value.
 *
 * @return DataResult.Success with cached data
 */
fun <T> T.fromCache() = DataResult.Success(this, FetchSource.CACHE)

/**
 * Creates a [DataResult.Success] with data from network from this value.
 * This is a convenience function to create a network DataResult from any value.
 *
 * @return DataResult.Success with network data
 */
fun <T> T.fromNetwork() = DataResult.Success(this, FetchSource.NETWORK)

/**
 * Checks if this DataResult contains data from cache.
 *
 * @return true if this is a Success from cache, false otherwise
 */
val <T> DataResult<T>.isFromCache: Boolean get() = (this as? DataResult.Success<T>)?.origin == FetchSource.CACHE

/**
 * Checks if this DataResult contains data from network.
 *
 * @return true if this is a Success from network, false otherwise
 */
val <T> DataResult<T>.isFromNetwork: Boolean get() = (this as? DataResult.Success<T>)?.origin == FetchSource.NETWORK

/**
 * Checks if this DataResult is a Success.
 *
 * @return true if this is a Success, false otherwise
 */
val <T> DataResult<T>.isSuccess: Boolean get() = this is DataResult.Success<T>

/**
 * Checks if this DataResult is an Error.
 *
 * @return true if this is an Error, false otherwise
 */
val DataResult<*>.isError: Boolean get() = this is DataResult.Error

/**
 * Gets the data from a Success result, or null if it's an Error.
 *
 * @return The data if Success, null if Error
 */
fun <T> DataResult<T>.getOrNull(): T? = when (this) {
    is DataResult.Success -> data
    is DataResult.Error -> null
}

/**
 * Gets the data from a Success result, or throws the error if it's an Error.
 *
 * @return The data if Success
 * @throws ErrorException The error wrapped in an exception if this is an Error
 */
@Suppress("UNCHECKED_CAST")
fun <T> DataResult<T>.getOrThrow(): T = when (this) {
    is DataResult.Success -> data as T
    is DataResult.Error -> throw ErrorException(this)
}

/**
 * Gets the list of data from a DataResult<List<T>>, or returns an empty list if it's an Error.
 *
 * @return The list of data if Success, empty list if Error
 */
fun <T> DataResult<List<T>>.getListOrEmpty(): List<T> = when (this) {
    is DataResult.Success -> data.orEmpty()
    is DataResult.Error -> emptyList()
}

/**
 * Creates a DataResult.Error.ExceptionError from a Throwable.
 * This is a convenience function to wrap exceptions in DataResult.
 *
 * @return DataResult.Error.ExceptionError wrapping this Throwable
 */
fun Throwable.toDataResultError(): DataResult.Error = DataResult.Error.ExceptionError(this)

/**
 * Creates a DataResult.Error.ExceptionError from a string message.
 * This is the preferred way to create error DataResults with a message.
 *
 * @param message The error message
 * @return DataResult.Error.ExceptionError with the message wrapped in a RuntimeException
 */
fun DataResult.Companion.error(message: String): DataResult.Error.ExceptionError =
    DataResult.Error.ExceptionError(RuntimeException(message))

/**
 * The error a cache read gives when nothing is cached.
 */
fun DataResult.Companion.cacheMiss(): DataResult<Nothing> =
    DataResult.Error.ExceptionError(NoSuchElementException("cache miss"))

/**
 * The error a fetch gives when no source can serve it.
 */
fun DataResult.Companion.unavailable(): DataResult<Nothing> =
    DataResult.Error.ExceptionError(IllegalStateException("no data source available"))

/**
 * Converts a DataResult to its corresponding FetchPolicy.
 * Note: This only works for Success results. For Error results, the FetchPolicy
 * cannot be determined and the original policy should be used.
 *
 * @return FetchPolicy matching the result's origin
 */
fun DataResult.Success<*>.toFetchPolicy() = when (origin) {
    // Each source is mapped to the policy that reads from that same source again.
    FetchSource.CACHE -> FetchPolicy.ONLY_CACHE
    FetchSource.NETWORK -> FetchPolicy.NO_CACHE
}

/**
 * Returns the data of the first emitted result, or null if the flow is empty or the first result is an Error.
 */
suspend fun <T> Flow<DataResult<T>>.getFirstOrNull(): T? = firstOrNull()?.getOrNull()

/**
 * Returns the first Success of this flow. If there is none, the last emitted Error is returned,
 * or an ExceptionError if the flow emitted nothing.
 */
suspend fun <T> Flow<DataResult<T>>.getFirstSuccessOrError(): DataResult<T> {
    // This keeps the last Error seen before the first Success. firstOrNull stops collecting at the
    // first Success, so later emissions are never produced.
    var error: DataResult.Error? = null
    val success = firstOrNull {
        when (it) {
            is DataResult.Success -> true
            is DataResult.Error -> {
                error = it
                false
            }
        }
    }
    // An empty flow yields an ExceptionError rather than null, so callers always get a DataResult.
    return success ?: error ?: DataResult.Error.ExceptionError(NoSuchElementException("Flow emitted no DataResult"))
}

/**
 * Returns the data of the first Success of this flow, or null if there is none.
 */
suspend fun <T> Flow<DataResult<T>>.getFirstSuccessOrNull(): T? = firstOrNull { it.isSuccess }?.getOrNull()

/**
 * Transforms a DataResult, allowing different handling for API errors vs exception errors.
 * The transformation can throw an [ErrorException] with a DataResult.Error to stop chaining.
 * By default, error cases return the same error wrapped in the new type.
 *
 * @param onApiError Handler for API errors, receives the [DataResult.Error.ApiError]
 * @param onException Handler for exception errors, receives the [DataResult.Error.ExceptionError]
 * @param onSuccess Handler for success case that performs the actual transformation
 * @return DataResult with transformed data or original error
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T, R> DataResult<T>.map(
    onApiError: suspend (DataResult.Error.ApiError) -> DataResult<R> = { it },
    onException: suspend (DataResult.Error.ExceptionError) -> DataResult<R> = { it },
    onSuccess: suspend (DataResult.Success<T>, T) -> R,
): DataResult<R> = try {
    // A CancellationException must be rethrown before the general Exception branch catches it, so
    // coroutine cancellation propagates instead of becoming an ExceptionError. An ErrorException
    // yields its own error, and Throwables that are not Exceptions are not caught.
    when (this) {
        is DataResult.Error.ApiError -> onApiError(this)
        is DataResult.Error.ExceptionError -> onException(this)
        is DataResult.Success -> DataResult.Success(onSuccess(this, data as T), origin)
    }
} catch (exception: ErrorException) {
    exception.error
} catch (exception: CancellationException) {
    throw exception
} catch (exception: Exception) {
    DataResult.Error.ExceptionError(exception)
}

/**
 * Like [map], with the defaults spelled out: an API error passes through unless [onError] is
 * given, an exception error always passes through, and [onSuccess] gets the success and its data
 * (null when the response had no body).
 */
suspend fun <T, R> DataResult<T>.mapWithDefaults(
    onError: suspend (DataResult.Error.ApiError) -> DataResult<R> = { it },
    onSuccess: suspend (DataResult.Success<T>, T?) -> R,
): DataResult<R> = map(onApiError = onError) { success, _ -> onSuccess(success, success.data) }

/**
 * Function forms of [isSuccess] and [isError].
 */
@JvmName("isSuccessResult")
fun DataResult<*>.isSuccess(): Boolean = this is DataResult.Success

@JvmName("isErrorResult")
fun DataResult<*>.isError(): Boolean = this is DataResult.Error

/**
 * Invokes the handler matching this result, if given.
 *
 * @return This DataResult unchanged
 */
@Suppress("UNCHECKED_CAST")
fun <T> DataResult<T>.handle(
    onApiError: ((ApiError) -> Unit)? = null,
    onException: ((Throwable) -> Unit)? = null,
    onSuccess: ((T) -> Unit)? = null,
) = when (this) {
    is DataResult.Success -> onSuccess?.invoke(data as T)
    is DataResult.Error.ApiError -> onApiError?.invoke(error)
    is DataResult.Error.ExceptionError -> onException?.invoke(error)
}.let { this }

/**
 * Whether this result can stand without a network call: a success that holds data.
 */
fun DataResult<*>.isUsable(): Boolean = this is DataResult.Success && data != null

/**
 * Checks access to non-null success data; a denied access turns the result into an ExceptionError.
 *
 * @param onAccessGranted Handler for access granted case
 * @param checkAccess Function to check if access is granted
 * @return DataResult with original data or an error
 */
suspend fun <T> DataResult<T>.requireAccess(
    onAccessGranted: ((T) -> Unit)?,
    checkAccess: suspend (T & Any) -> Boolean,
): DataResult<T> = map { _, data ->
    data?.let {
        // Null data skips the check and passes through unchanged. A denial thrown here is handled
        // by the catch branches of map.
        if (!checkAccess(it)) throw DemoProductException("access denied for $it")
        // The handler runs only after checkAccess returned true.
        onAccessGranted?.invoke(it)
    }
    data
}

/**
 * Throws an [ErrorException] with this DataResult.Error.
 * Can be used in the success handler of [map] to stop the transformation chain.
 *
 * @throws ErrorException Always throws with this error
 * @return Never returns normally
 */
fun DataResult.Error.ApiError.throwApiError(): Nothing = throw ErrorException(this)

/**
 * Null or an empty Collection counts as no cache. Any other non-null value counts as cached,
 * including a Map, since a Map is not a Collection.
 */
private fun <T> isNonEmptyCache(cached: T?) = cached != null && (cached !is Collection<*> || !cached.isEmpty())

/**
 * Fetches the keys and then the values for them according to [fetchPolicy].
 * With [FetchPolicy.DEFAULT] non-empty cached values are emitted before fetching from network,
 * with [FetchPolicy.PREFER_NETWORK] the cache is used only if fetching the keys from network fails.
 */
fun <K, V> chainedFetchDataResultFlowCatching(
    fetchPolicy: FetchPolicy,
    keysFetcher: (FetchPolicy) -> Flow<DataResult<K>>,
    valuesFetcher: (K, FetchPolicy) -> Flow<DataResult<V>>,
): Flow<DataResult<V>> = dataResultFlowCatching {
    // Emits the values for the keys fetched with the given policy; returns false if fetching the keys failed.
    suspend fun runChain(policy: FetchPolicy): Boolean =
        when (val keys = keysFetcher(policy).first()) {
            is DataResult.Error -> {
                // The key error is emitted even when PREFER_NETWORK then falls back to the cache,
                // so collectors may see the network error before the cached values.
                emit(keys)
                false
            }
            is DataResult.Success -> {
                // This returns true even if the values flow emits errors. Only a failure to get
                // the keys triggers the fallback.
                @Suppress("UNCHECKED_CAST")
                emitAll(valuesFetcher(keys.data as K, policy))
                true
            }
        }

    when (fetchPolicy) {
        FetchPolicy.PREFER_NETWORK -> if (!runChain(FetchPolicy.NO_CACHE)) {
            runChain(FetchPolicy.ONLY_CACHE)
        }
        FetchPolicy.DEFAULT -> {
            // For DEFAULT, the cache is only a preview. A cached key error is ignored, cache value
            // errors are only logged, and only the first cached value is used. The network chain
            // then always runs, whatever the cache gave.
            when (val keys = keysFetcher(FetchPolicy.ONLY_CACHE).first()) {
                is DataResult.Success -> {
                    @Suppress("UNCHECKED_CAST")
                    when (val cached = valuesFetcher(keys.data as K, FetchPolicy.ONLY_CACHE).first()) {
                        is DataResult.Success -> if (isNonEmptyCache(cached.data)) emit(cached)
                        is DataResult.Error.ApiError -> logError("error getting cache: ${cached.error}")
                        is DataResult.Error.ExceptionError -> logException("error getting cache", cached.error)
                    }
                }
                is DataResult.Error -> Unit
            }
            runChain(FetchPolicy.NO_CACHE)
        }
        FetchPolicy.ONLY_CACHE, FetchPolicy.NO_CACHE -> runChain(fetchPolicy)
    }
}

/**
 * Like [dataResultFlowOf], but emits an ExceptionError for any exception thrown by the flow.
 */
fun <T> dataResultFlowCatching(
    block: suspend FlowCollector<DataResult<T>>.() -> Unit,
): Flow<DataResult<T>> = dataResultFlowOf(block).catch {
    // This catches only exceptions from the upstream block, including a first() with no element.
    // It emits one ExceptionError and then completes. Exceptions thrown by the downstream
    // collector are not caught here.
    emit(DataResult.Error.ExceptionError(it))
}

/**
 * Creates a flow of DataResults from [block] and logs its cancellation.
 */
fun <T> dataResultFlowOf(
    block: suspend FlowCollector<DataResult<T>>.() -> Unit,
): Flow<DataResult<T>> = flow(block).onCompletion { cause ->
    if (cause is CancellationException) {
        // This also fires when a downstream first() or firstOrNull() stops collecting early,
        // because that ends the flow with a CancellationException, not only on external
        // cancellation.
        logMessage("cancelled")
    }
}
