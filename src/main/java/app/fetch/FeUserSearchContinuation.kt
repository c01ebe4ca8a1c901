/*
 * Turns optional tag, category and attribute filters into joined strings and makes one paged
 * search call through the repository's user resource. The query, sort order, page size and page
 * token are passed through unchanged.
 */
package app.fetch

import app.catalog.CategoryType
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import retrofit2.Response

class FeUserSearchContinuation(
    private val tags: List<String>?,
    private val categories: List<String>?,
    private val attributes: Map<CategoryType, List<String>>?,
    private val repository: FeUserRepositoryImpl,
    private val query: String?,
    private val sortOrder: String?,
    private val pageSize: Int,
    private val pageToken: String?,
) {
    suspend operator fun invoke(): Response<ApiFeUserListResponse> {
        // Blank entries are dropped before joining. If nothing is left, the result is null rather
        // than an empty string, so ["DE", " ", "AT"] gives "DE,AT" and ["  "] gives null. The same
        // applies to categoriesStr.
        val tagsStr = tags?.filter { it.isNotBlank() }?.joinToString(",")?.ifEmpty { null }
        val categoriesStr = categories?.filter { it.isNotBlank() }?.joinToString(",")?.ifEmpty { null }
        // Each attribute becomes "key:value1,value2"; entries without a key or values are skipped
        val attributesStr = attributes?.mapNotNull { (key, values) ->
            val cacheKey = repository.resolveCacheKey(key) ?: return@mapNotNull null
            // Unlike tags, values are not filtered for blanks. An empty list joins to "", which
            // becomes null and skips the entry.
            val value = values.joinToString(",").ifEmpty { null } ?: return@mapNotNull null
            "$cacheKey:$value"
        }
        // Attribute entries are joined with ";", for example "k1:a,b;k2:c". If every entry was
        // skipped, the empty list joins to "" and null is passed instead.
        return repository.getFeUserResource().search(
            searchParam = query,
            lang = sortOrder,
            categoryFilters = attributesStr?.joinToString(";")?.ifEmpty { null },
            countryCodes = tagsStr,
            languages = categoriesStr,
            itemsPerPage = pageSize,
            nextToken = pageToken,
        )
    }
}
