/*
 * Serves contact lookups by delegating to a CatalogRepository and passing the device locale's
 * language for id, search and listing calls. Person-id lookups first narrow the ids through
 * PersonIdFilter, then query only those that remain. Search and full listing return a
 * PagingSession whose loader fetches one page per call from the cursor, page size and policy.
 */
package app.result

import app.catalog.CategoryType
import app.data.remote.PersonIdFilter
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class FeUserServiceImpl @Inject constructor(
    private val feUserRepository: CatalogRepository,
    private val personRepository: PersonIdFilter
) : CatalogFlowRepository {
    override fun observeByIds(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Contact>>> =
        feUserRepository.getByIds(ids, fetchPolicy, Locale.getDefault().language)

    override fun observeById(id: String, fetchPolicy: FetchPolicy): Flow<DataResult<Contact?>> =
        feUserRepository.getById(id, fetchPolicy, Locale.getDefault().language)

    override fun observeByPersonIds(
        personIds: List<String>,
        fetchPolicy: FetchPolicy
    ): Flow<DataResult<List<Contact>>> = dataResultFlowOf {
        val idsResult = personRepository.filterAvailablePersonIds(personIds)
        // Exceptions raised while the chosen flow is collected are emitted once as ExceptionError
        // by catch instead of being rethrown.
        emitAll(
            try {
                // A successful filter queries the remaining ids, with null data becoming an empty
                // list. An error result is re-emitted unchanged as a one-item flow.
                when (idsResult) {
                    is DataResult.Success -> feUserRepository.getByIds(idsResult.data.orEmpty(), fetchPolicy)
                    is DataResult.Error.ApiError, is DataResult.Error.ExceptionError -> flowOf(idsResult)
                }.catch { emit(DataResult.Error.ExceptionError(it)) }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the collecting coroutine stops instead of emitting
                // an error.
                throw e
            } catch (e: ErrorException) {
                // An ErrorException already carries a DataResult error, which is emitted as is.
                flowOf(e.error)
            } catch (e: Exception) {
                // Any other exception thrown while building the flow becomes a single
                // ExceptionError emission.
                flowOf(DataResult.Error.ExceptionError(e))
            }
        )
    }

    /**
     * The locale is read inside the page loader, so each page request uses the language in effect
     * at that moment.
     */
    override fun observeSearch(
        searchParam: String?,
        categoryFilters: Map<CategoryType, List<String>>?,
        countryCodes: List<String>?,
        languages: List<String>?,
        fetchPolicy: FetchPolicy
    ): PagingSession<Contact> = PagingSession(fetchPolicy) { cursor, pageSize, policy ->
        feUserRepository.searchItems(
            searchParam = searchParam,
            categoryFilters = categoryFilters,
            countryCodes = countryCodes,
            languages = languages,
            nextToken = cursor,
            itemsPerPage = pageSize,
            fetchPolicy = policy,
            lang = Locale.getDefault().language
        )
    }

    override fun observeAll(fetchPolicy: FetchPolicy): PagingSession<Contact> = PagingSession(fetchPolicy) { cursor, pageSize, policy ->
        feUserRepository.fetchNextPage(
            nextToken = cursor,
            itemsPerPage = pageSize,
            fetchPolicy = policy,
            lang = Locale.getDefault().language
        )
    }
}
