/*
 * Loads the event-date categories from the category service as a flow of data states: loading
 * first, then a filtered, sorted list of pickable items, or an error message. A filter field
 * shared by all calls on one instance and guarded by a mutex lets only the most recent call emit
 * its result.
 */
package app.countries

import android.util.Log
import app.catalog.CategoryType
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.messaging.DataState
import app.result.getOrThrow
import app.catalog3.CategoryService

class LoadEventDateCategoriesInteractor @Inject constructor(
    private val categoryService: CategoryService
) {

    private val mutex = Mutex()
    private var filter: String? = null

    fun execute(keywordFilter: String?): Flow<DataState<List<PickableItem>>> = flow {
        try {
            emit(DataState.loading())
            mutex.withLock {
                // Records this call as the latest one, so a later execute on the same instance
                // overwrites it before this call reaches its emit check.
                filter = keywordFilter
            }
            val categories = categoryService.getCategories(CategoryType.EVENTDATE)
                .getOrThrow()
                .filter {
                    // A null keyword keeps every category; a non-null one keeps only those whose
                    // lowercased j() value contains it.
                    keywordFilter?.let { keyword ->
                        it.j().lowercase().contains(keyword)
                    } ?: true
                }
                .sortedWith(compareBy { it.sortKey })
                .map { PickableItem(id = it.Y9(), title = it.j()) }

            // Drop the result if a newer call has replaced the filter in the meantime
            mutex.withLock {
                // If a newer call replaced filter, this flow ends after its loading emission with
                // no success state.
                if (keywordFilter == filter) {
                    emit(DataState.success(categories))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the collecting coroutine is not turned into an error
            // message.
            throw e
        } catch (e: Exception) {
            Log.e("LoadEventDateCategories", "error", e)
            emit(DataState.ofMessage(DataState.Message("LoadEventDateCategories.Error")))
        }
    }
}
