/*
 * Loads one page of relevant match users as a flow of data states. execute first emits loading,
 * then fetches a page of 25 items for the search string and keeps only the user entries. It ends
 * with an error message or a success wrapping a paginated result. The latest query is stored on
 * the instance, so a result is emitted only if no later execute has replaced that query.
 */
package app.userpicker

import android.util.Log
import app.backend.BackendHelper
import app.backend.MatchRepository
import app.content3.MatchRecord
import app.listitem.SotUserItem
import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LoadUsersInteractor @Inject constructor() {

    private var currentQuery: String? = null

    fun execute(page: Int, query: String?): Flow<DataState<PaginatedResult<MatchRecord>>> = flow {
        currentQuery = query
        emit(DataState.loading())

        val paged = try {
            val result = BackendHelper.fetchMatchItems(
                type = MatchRepository.MatchConnectionType.RELEVANT,
                page = page,
                pageSize = 25,
                searchString = query
            )

            // Non-user items are dropped.
            val users = result.matchItems
                .filterIsInstance<SotUserItem>()
                .map { it.entity }

            // The next token only marks whether another page exists and carries no cursor; pages
            // are requested by number.
            PaginatedResult(
                items = users,
                nextToken = if (result.hasNextPage) "yes" else null
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is not reported as a load error.
            throw e
        } catch (e: Exception) {
            Log.e("LoadUsers", "error", e)
            emit(DataState.ofMessage(DataState.Message("LoadUsers.Error")))
            return@flow
        }

        // Results of a query that has been replaced meanwhile are dropped
        if (query == currentQuery) {
            emit(DataState.success(paged))
        }
    }

    companion object
}
