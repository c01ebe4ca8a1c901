package app.fetch

import app.result.DataResult
import app.result.DomainModel
import app.result.PaginatedResult2
import app.result.getOrNull
import app.result.isError
import retrofit2.Response

/**
 * Follows next tokens from a null first token. The first failed page or null body is returned as
 * is, and items already gathered are dropped. Pages of 3 and 2 items give one success with 5.
 */
suspend fun <ApiResponse, Page : PagedResults<ApiResponse>> fetchAllPages(
    fetchPage: suspend (String?) -> Response<Page>,
    combinedResponseCreator: (List<ApiResponse>) -> Page,
): Response<Page> {
    val results = mutableListOf<ApiResponse>()
    var response = fetchPage(null)
    var body = response.body()
    while (response.isSuccessful && body != null) {
        results.addAll(body.results)
        val token = body.nextToken
        if (token == null) {
            return Response.success(combinedResponseCreator(results))
        } else {
            response = fetchPage(token)
            body = response.body()
        }
    }
    return response
}

/**
 * Null, or an empty page or collection, counts as no cached data.
 */
private fun <DomainT> DomainT?.hasCachedData(): Boolean = this?.let {
    when (it) {
        is PaginatedResult2<*> -> it.items.isNotEmpty()
        is Collection<*> -> it.isNotEmpty()
        else -> true
    }
} ?: false

private fun <DomainT> mergeWithCache(
    cached: DomainT?,
    result: DataResult<DomainT>,
): DataResult<DomainT> {
    if (result.isError()) return result
    if (cached == null) return result

    // Each cached item is swapped for the new item with the same id, keeping cached order. New ids
    // absent from the cache are dropped: cached [1,2] and result [2',3] give [1,2'].
    return if (cached is List<*> && cached.isNotEmpty()) {
        require(cached.all { it is DomainModel }) {
            "All elements in cached list must implement DomainModel for DEFAULT fetch policy"
        }
        // A non-list result is returned unchanged.
        val resultList = result.getOrNull() as? List<*> ?: return result
        val resultsById = resultList.associateBy { newItem -> (newItem as? DomainModel)?.id }

        @Suppress("UNCHECKED_CAST")
        val updated = cached.map { cachedItem ->
            val id = (cachedItem as DomainModel).id
            resultsById[id] ?: cachedItem
        } as DomainT

        // Keeps the origin of the new result.
        DataResult.Success(updated, (result as DataResult.Success<*>).origin)
    } else {
        result
    }
}

fun <T> PagedResults<T>.toPage(): PaginatedResult2<T> = PaginatedResult2(results, nextToken)
