/*
 * Adapts an AppPreferenceStore to PreferenceStore2: reads and writes go straight to the store, and
 * SharedPreferences change callbacks become Flows. Each flow registers its own listener only when
 * it is collected. awaitClose keeps the listener alive until the collector cancels, and then
 * unregisters it.
 */
package app.preferences

import android.content.SharedPreferences
import de.elmenex.messeapp.core.legacy.tools.AppPreferenceStore
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class KeyValueStorageImpl @Inject constructor(
    private val preferencesProvider: AppPreferenceStore,
) : PreferenceStore2() {

    override fun observeAllStrings(): Flow<String> = callbackFlow {
        // Keys reported as null are skipped, so this flow only ever emits real key names.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key != null) {
                // trySend never suspends inside the listener callback. If the channel cannot take
                // the key, that key is dropped rather than blocking.
                trySend(key)
            }
        }

        preferencesProvider.preferences.registerOnSharedPreferenceChangeListener(listener)

        // callbackFlow requires awaitClose. Without it, the producer would finish right away and
        // the listener would never be removed.
        awaitClose {
            preferencesProvider.preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> observeKey(key: String): Flow<T> = callbackFlow {
        // emit the current value before listening for changes
        trySend(getValue<T?>(key, null) as T)

        // Every other key is ignored. For a match, the value is read again through getValue with a
        // null default rather than taken from the callback.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, updatedKey ->
            if (updatedKey == key) {
                trySend(getValue<T?>(key, null) as T)
            }
        }
        preferencesProvider.preferences.registerOnSharedPreferenceChangeListener(listener)

        awaitClose {
            preferencesProvider.preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    override fun <T> getValue(key: String, defaultValue: T): T = preferencesProvider.getValue(key, defaultValue)

    override fun <T> putValue(key: String, value: T) = preferencesProvider.putValue(key, value)
}
