/*
 * Builds a searchable list of pickable locations. It fetches event date labels, asks the location
 * service for the locations matching them, filters them by query and sorts them by lowercased
 * name. Each load call returns a cold flow that emits loading, then either the success list or an
 * error message. When collected, the flow stores its query in lastQuery under the mutex, and it
 * emits success only if no later collection has replaced that value.
 */
package app.countries

import android.util.Log
import app.catalog3.EventDateQuery
import app.catalog3.LocationService
import app.event4.SettingsRecord
import app.messaging.DataState
import app.result.getOrThrow
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * loads event date locations
 */
class EventDateLocationsLoader @Inject constructor(
        private val eventDateService: EventDateQuery,
        private val locationService: LocationService
) {
    /**
     * last set query
     * (used to drop outdated success results)
     */
    private var lastQuery: String? = null

    /**
     * secures access to [lastQuery]
     */
    private val mutex = Mutex()

    /**
     * loads event date locations
     *
     * @param query optional search query, matched against the lowercased names
     */
    fun load(query: String?): Flow<DataState<List<PickableItem>>> {
        return flow {
            try {
                emit(DataState.loading())

                mutex.withLock {
                    lastQuery = query
                }

                // Both results are unwrapped with getOrThrow, so a failed label or location lookup
                // ends in the error state, not an empty list.
                val labels = eventDateService.getEventDateLabels()
                val countries = locationService.getLocations(labels.getOrThrow())
                        .getOrThrow()
                        .filter {
                            // A null query keeps every location; query "ber" keeps "Berlin", whose
                            // lowercased name contains it.
                            query == null || it.name.lowercase().contains(query)
                        }
                        .sortedWith(NameComparator())
                        .map { PickableItem(it.id, it.name) }

                mutex.withLock {
                    // If load("ber") is followed by load("be"), lastQuery is "be" when the first
                    // one finishes, so its list is dropped.
                    if (query == lastQuery) {
                        emit(DataState.success(countries))
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the collector stops the flow instead of emitting an
                // error state.
                throw e
            } catch (e: Exception) {
                Log.e("LoadEventDateLocations", "error", e)
                emit(DataState.ofMessage(DataState.Message("LoadEventDateLocations.Error")))
            }
        }
    }

    /**
     * orders records by their lowercased name
     */
    private class NameComparator : Comparator<SettingsRecord> {
        override fun compare(left: SettingsRecord, right: SettingsRecord): Int {
            return compareValues(
                    left.name.lowercase(),
                    right.name.lowercase()
            )
        }
    }
}
