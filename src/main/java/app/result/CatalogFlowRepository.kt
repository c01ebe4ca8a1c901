/*
 * Declares reactive catalog reads. Id and person-id lookups emit DataResult updates as a Flow,
 * while search and full listing return a PagingSession of Contact items. Every call takes a
 * FetchPolicy, and the search filters are nullable.
 */
package app.result

import app.catalog.CategoryType
import kotlinx.coroutines.flow.Flow

interface CatalogFlowRepository {
    fun observeByIds(
        ids: List<String>,
        fetchPolicy: FetchPolicy
    ): Flow<DataResult<List<Contact>>>

    fun observeById(
        id: String,
        fetchPolicy: FetchPolicy
    ): Flow<DataResult<Contact?>>

    fun observeByPersonIds(
        personIds: List<String>,
        fetchPolicy: FetchPolicy
    ): Flow<DataResult<List<Contact>>>

    fun observeSearch(
        searchParam: String?,
        categoryFilters: Map<CategoryType, List<String>>?,
        countryCodes: List<String>?,
        languages: List<String>?,
        fetchPolicy: FetchPolicy
    ): PagingSession<Contact>

    fun observeAll(
        fetchPolicy: FetchPolicy
    ): PagingSession<Contact>
}
