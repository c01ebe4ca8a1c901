/*
 * Declares suspending catalog paging alongside flow-based id lookups. searchItems returns one page
 * for the given filters, and fetchNextPage requests a further page from a nextToken and page size.
 * Both take a FetchPolicy and an optional language, and the lookups default lang to null.
 */
package app.result

import app.catalog.CategoryType
import kotlinx.coroutines.flow.Flow

interface CatalogRepository {
    suspend fun searchItems(
        searchParam: String?,
        categoryFilters: Map<CategoryType, List<String>>?,
        countryCodes: List<String>?,
        languages: List<String>?,
        nextToken: String?,
        itemsPerPage: Int,
        fetchPolicy: FetchPolicy,
        lang: String?
    ): DataResult<PaginatedResult2<Contact>>

    fun getById(
        id: String,
        fetchPolicy: FetchPolicy,
        lang: String? = null
    ): Flow<DataResult<Contact?>>

    fun getByIds(
        ids: List<String>,
        fetchPolicy: FetchPolicy,
        lang: String? = null
    ): Flow<DataResult<List<Contact>>>

    suspend fun fetchNextPage(
        nextToken: String?,
        itemsPerPage: Int,
        fetchPolicy: FetchPolicy,
        lang: String?
    ): DataResult<PaginatedResult2<Contact>>
}
