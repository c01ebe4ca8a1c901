/*
 * Turns a query into a flow that emits loading, then a title-sorted list of two-letter languages,
 * or an error message. A shared, mutex-guarded field keeps the newest query so that overlapping
 * calls drop stale results.
 */
package app.countries

import android.util.Log
import app.messaging.DataState
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LanguagePickerInteractor @Inject constructor(
    private val contextProvider: ActivityTracker
) {

    private var query: String? = null
    private val mutex = Mutex()

    fun loadLanguages(query: String?): Flow<DataState<List<PickableItem>>> = flow {

        try {

            emit(DataState.loading())

            // Recording the query first lets the check before emitting tell whether a later call
            // has since replaced it.
            mutex.withLock { this@LanguagePickerInteractor.query = query }

            // Keeps one locale per two-letter language code, so "en" appears once even though many
            // English locales exist.
            val languages = Locale.getAvailableLocales()
                .filter { it.language.length == 2 }
                .distinctBy { it.language }
                .filter {
                    // A null query keeps all languages; otherwise "de" matches by exact code or by
                    // a display name containing it.
                    query == null || it.displayLanguage.lowercase(Locale.ROOT).contains(query)
                            || it.language.lowercase(Locale.ROOT) == query
                }
                .map { PickableItem(it.language, it.displayLanguage, it.displayCountry) }
                .sortedWith(DisplayNameComparator())

            mutex.withLock {
                // Only emit if no newer query has been started in the meantime
                if (this@LanguagePickerInteractor.query == query) {
                    emit(DataState.success(languages))
                }
            }

        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation from being reported as a load error.
            throw e
        } catch (e: Exception) {

            Log.e("LoadLanguages", "error", e)

            emit(DataState.ofMessage(DataState.Message("LoadLanguages.Error")))
        }
    }
}
