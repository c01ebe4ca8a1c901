package app.fetch

import app.catalog.CategoryType
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserListResponse
import retrofit2.Response

/**
 * Calls search API with typed params.
 *
 * - ids serialized as CSV ("a,b,c") or null if empty
 * - tags serialized as CSV ("x,y") or null if empty
 * - categories serialized as "key:id1,id2,..." segments separated by ';'
 *   - Segment omitted if no key resolves or no ids
 */
private suspend fun searchParamsCoroutine(
    ids: List<String>?,
    tags: List<String>?,
    categories: Map<CategoryType, List<String>>?,
    repository: FeUserRepositoryImpl,
    query: String,
    locale: String,
    page: Int,
    cursor: String
): Response<ApiFeUserListResponse> {

    // Blank entries are dropped first. If nothing remains, the join gives "" and takeIf turns it
    // into null, so the parameter is left out. For example, ["a", " ", "b"] becomes "a,b".
    val idsParam: String? = ids
        ?.filter { it.isNotBlank() }
        ?.joinToString(",")
        ?.takeIf { it.isNotEmpty() }

    val tagsParam: String? = tags
        ?.filter { it.isNotBlank() }
        ?.joinToString(",")
        ?.takeIf { it.isNotEmpty() }

    val segments: List<String>? = categories?.mapNotNull { (catType, rawIds) ->
        val key = repository.resolveCacheKey(catType) ?: return@mapNotNull null
        // An empty id list joins to "" and drops this segment. For example, key k with ["1","2"]
        // gives "k:1,2".
        val joined = rawIds.joinToString(",").takeIf { it.isNotEmpty() } ?: return@mapNotNull null
        "$key:$joined"
    }

    // This is null only when categories is null. If every segment was dropped, it is an empty
    // string.
    val categoriesParam: String? = segments?.joinToString(";")

    val feUserResource = repository.getFeUserResource()

    return feUserResource.search(
        searchParam = query,
        lang = locale,
        categoryFilters = categoriesParam,
        countryCodes = idsParam,
        languages = tagsParam,
        itemsPerPage = page,
        nextToken = cursor
    )
}
