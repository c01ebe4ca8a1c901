/*
 * Builds the day-picker data as a flow of data states: it emits loading, fetches the event dates,
 * drops duplicates, turns each date into a pickable item, filters by keyword and emits the list. A
 * mutex-guarded filter field shared across calls on one instance means a call whose keyword was
 * replaced by a newer call emits no success.
 */
package app.countries

import android.util.Log
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import app.extensions.toDate
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.messaging.DataState
import app.result.getOrThrow
import app.catalog3.EventDateQuery

class LoadEventDateDaysInteractor @Inject constructor(
    private val eventDateService: EventDateQuery
) {

    private val mutex = Mutex()
    private var filter: String? = null

    fun execute(keywordFilter: String?): Flow<DataState<List<PickableItem>>> = flow {
        try {
            emit(DataState.loading())
            mutex.withLock {
                filter = keywordFilter
            }
            eventDateService.getEventDates()
                .getOrThrow()
                .distinct()
                .map {
                    // The id is the raw date's string form, while the title is the formatted date.
                    PickableItem(id = it.toString(), title = DateUtils2.formatDate(it.toDate(), false))
                }
                .filter {
                    // A match in either the formatted title or the id string keeps the item; a
                    // null keyword keeps all.
                    keywordFilter?.let { keyword ->
                        it.title.lowercase().contains(keyword) || it.id.lowercase().contains(keyword)
                    } ?: true
                }
                .let {
                    // Drop the result if a newer call has replaced the filter in the meantime
                    mutex.withLock {
                        if (keywordFilter == filter) {
                            emit(DataState.success(it))
                        }
                    }
                }
        } catch (e: CancellationException) {
            // Cancellation propagates instead of becoming an error state.
            throw e
        } catch (e: Exception) {
            Log.e("LoadEventDateDays", "error", e)
            // Any failure in the query, getOrThrow or date formatting ends the flow with this
            // message state instead of throwing.
            emit(DataState.ofMessage(DataState.Message("LoadEventDateDays.Error")))
        }
    }
}
