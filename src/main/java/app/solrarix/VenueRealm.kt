package app.solrarix

import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider
import venue.Hall

/**
 * The venue's stored halls, as the hall plan names its markers. Each lookup opens the topic's realm
 * on the calling thread and closes it again, so the markers can be built off the main thread.
 */
class VenueRealm @Inject constructor(private val realmProvider: Provider<Realm>) {

    /** The hall with the given id, copied out of the realm; null when no such hall is stored. */
    fun findHall(id: String): Hall? = realmProvider.get().use { realm ->
        realm.where(Hall::class.java).equalTo("realmId", id).findFirst()?.let { realm.copyFromRealm(it) }
    }
}
