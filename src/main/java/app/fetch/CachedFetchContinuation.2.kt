package app.fetch

import kotlinx.coroutines.CoroutineScope

/**
 * Exceptions from fetch propagate. The scope argument is not used.
 */
internal class CachedFetchContinuation(private val fetchPolicy: SuspendFetcher<Any, Any>) {

            suspend operator fun invoke(scope: CoroutineScope) =
                fetchPolicy.fetch()
        }
