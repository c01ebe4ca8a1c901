/*
 * Emits a loading state, then the countries known to the JVM's locales, optionally filtered by a
 * query and sorted by title, or an error message if anything throws. One instance shares its query
 * field across all flows it creates, so a collection overtaken by a later one emits nothing after
 * loading.
 */
package app.countries

import android.util.Log
import app.messaging.DataState
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex

class LoadCountriesInteractor @Inject constructor(private val contextProvider: ActivityTracker) {

    private var query: String? = null

    private var mutex: Mutex = Mutex()

    fun execute(query: String?): Flow<DataState<List<PickableItem>>> =
        flow<DataState<List<PickableItem>>> {
            try {
                emit(DataState.loading())

                // remember the latest query so that outdated results are dropped
                mutex.lock(null)
                try {
                    this@LoadCountriesInteractor.query = query
                } finally {
                    mutex.unlock(null)
                }

                // Keeps locales with a two-letter country code, one per code, so each country
                // appears once.
                var locales = Locale.getAvailableLocales()
                    .filter { it.country.length == 2 }
                    .distinctBy { it.country }

                if (query != null) {
                    // The query is used as passed against lowercased text: "de" matches code DE
                    // exactly and any display name containing "de", such as "sweden" under an
                    // English default locale.
                    locales = locales.filter {
                        it.displayCountry.lowercase().contains(query) || it.country.lowercase() == query
                    }
                }

                val items = locales.map {
                    PickableItem(
                        id = it.country,
                        title = it.displayCountry,
                        subtitle = it.displayVariant
                    )
                }.sortedWith(PickableItemComparator())

                mutex.lock(null)
                try {
                    // Checked under the lock so only the query set by the latest collection gets
                    // its results.
                    if (query == this@LoadCountriesInteractor.query) {
                        emit(DataState.success<List<PickableItem>>(items))
                    }
                } finally {
                    mutex.unlock(null)
                }
            } catch (e: Exception) {
                Log.e("LoadCountries", "error", e)
                emit(DataState.ofMessage<List<PickableItem>>(DataState.Message("LoadCountries.Error")))
            }

        }
}
