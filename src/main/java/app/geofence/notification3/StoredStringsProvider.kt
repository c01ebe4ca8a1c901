package app.geofence.notification3

import app.model3.Event
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider

/**
 * Returns the non-null notes of all events stored in the Realm.
 */
class StoredStringsProvider @Inject constructor(
    private val realmProvider: Provider<Realm?>
) {
    fun getAllStrings(): List<String> {
        val realm = realmProvider.get()
        // A null Realm from the provider gives an empty list instead of an error, and events
        // without a note are dropped.
        return if (realm != null) {
            realm.where(Event::class.java)
                .findAll()
                .mapNotNull { it.note }
        } else {
            emptyList()
        }
    }
}
