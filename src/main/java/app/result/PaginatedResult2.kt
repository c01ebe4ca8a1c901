package app.result

/**
 * A null nextToken means there is no further page, and PagingSession stops there.
 */
data class PaginatedResult<T>(
    val items: List<T>,
    val nextToken: String?,
)

/**
 * The same page type under the name that the repositories use.
 */
typealias PaginatedResult2<T> = PaginatedResult<T>
