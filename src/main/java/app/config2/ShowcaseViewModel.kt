/*
 * Persists which showcase ids have been shown, in one string-set preference, and exposes a per-id
 * shown flag as a StateFlow.
 */
package app.config2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class ShowcaseViewModel @Inject constructor(
    private val preferenceStore: PreferenceStore2,
) : ViewModel() {

    fun markShowcaseShown(showcaseId: String) {
        val prefKey = PreferenceKey.SHOWCASE_SHOWN_IDS
        // A missing preference reads as an empty set, so the first call stores a set containing
        // only this id; adding an id that is already present leaves the set unchanged.
        val currentIds = preferenceStore.get(prefKey, emptySet<String>())
        val updatedIds = currentIds + showcaseId
        preferenceStore.put(prefKey, updatedIds)
    }

    fun observeShowcaseIdShown(showcaseId: String): StateFlow<Boolean> {
        val shownIdsFlow = preferenceStore.observe<Set<String>?>(PreferenceKey.SHOWCASE_SHOWN_IDS)

        return shownIdsFlow
            .map { shownIds -> shownIds?.contains(showcaseId) == true }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false,
            )
    }
}
