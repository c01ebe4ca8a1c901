/*
 * Loads a paged list one page at a time through a caller-supplied loader. Each loadNextPage call
 * passes the token from the last successful page, so calls must be made one after another. The
 * first success also fixes the fetch policy used for all later pages, and hasMore turns false once
 * the token runs out or repeats.
 */
package app.result

class PagingSession<T>(
    private val fetchPolicy: FetchPolicy,
    private val itemsPerPage: Int = 100,
    private val loader: suspend (
        nextToken: String?,
        itemsPerPage: Int,
        policy: FetchPolicy,
    ) -> DataResult<PaginatedResult<T>>,
) {

    /**
     * Null before the first page, so the loader is asked for the first page.
     */
    private var nextToken: String? = null
    /**
     * Null until the first success; it then replaces fetchPolicy for every later page.
     */
    private var resolvedPolicy: FetchPolicy? = null

    var hasMore: Boolean = true
        private set

    /**
     * For loaders that ignore the policy; the session then uses NO_CACHE.
     */
    constructor(
        itemsPerPage: Int = 100,
        loader: suspend (nextToken: String?, itemsPerPage: Int) -> DataResult<PaginatedResult<T>>,
    ) : this(FetchPolicy.NO_CACHE, itemsPerPage, { nextToken, itemsPerPage, _ -> loader(nextToken, itemsPerPage) })

    /**
     * For example, a DEFAULT request whose first page came from CACHE turns into ONLY_CACHE, so
     * later pages come from the cache too; explicit ONLY_CACHE or NO_CACHE stays as it is.
     */
    private fun resolvePolicy(
        requested: FetchPolicy,
        firstSuccessOrigin: FetchSource,
    ): FetchPolicy =
        when (requested) {
            FetchPolicy.ONLY_CACHE -> FetchPolicy.ONLY_CACHE
            FetchPolicy.NO_CACHE -> FetchPolicy.NO_CACHE
            FetchPolicy.PREFER_NETWORK,
            FetchPolicy.DEFAULT,
            -> when (firstSuccessOrigin) {
                FetchSource.NETWORK -> {
                    FetchPolicy.NO_CACHE
                }

                FetchSource.CACHE -> {
                    FetchPolicy.ONLY_CACHE
                }
            }
        }

    private suspend fun loadInternal(
    ): DataResult<PaginatedResult<T>> {
        val currentPolicy = resolvedPolicy ?: fetchPolicy
        val result = loader(nextToken, itemsPerPage, currentPolicy)

        // On error, nextToken, hasMore and resolvedPolicy stay unchanged, so the next call asks
        // for the same page again.
        when (result) {
            is DataResult.Success -> {
                val previousToken = nextToken
                nextToken = result.data?.nextToken
                // Example: previous token "a" and new token "a" gives false, as does a null token;
                // only a new non-null token keeps paging.
                hasMore = (nextToken != null && nextToken != previousToken)
                if (resolvedPolicy == null) {
                    resolvedPolicy = resolvePolicy(fetchPolicy, result.origin)
                }
            }

            is DataResult.Error -> {
            }
        }

        return result
    }

    suspend fun loadNextPage(): DataResult<PaginatedResult<T>> {
        if (!hasMore) {
            // Returned as an error result rather than thrown.
            return DataResult.Error.ExceptionError(PagingEndedException())
        }
        return loadInternal()
    }

    companion object {
        const val PREFETCH_PAGES = 8
    }
}
