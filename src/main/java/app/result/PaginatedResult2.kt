package app.result

/**
 * A null nextToken means there is no further page, and PagingSession stops there.
 */
data class PaginatedResult<T>(
    val items: List<T>,
    val nextToken: String?,
)
