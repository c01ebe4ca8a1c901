package app.solrarix

import app.content.RealmUtils
import app.res.AppHolder
import io.realm.Realm
import javax.inject.Inject
import javax.inject.Provider
import venue.Hall
import venue.Stand

/**
 * The venue's stored halls, as the hall plan names its markers. Each lookup opens the topic's realm
 * on the calling thread and closes it again, so the markers can be built off the main thread.
 */
class VenueRealm @Inject constructor(private val realmProvider: Provider<Realm>) {

    /** The hall with the given id, copied out of the realm; null when no such hall is stored. */
    fun findHall(id: String): Hall? = realmProvider.get().use { realm ->
        realm.where(Hall::class.java).equalTo("realmId", id).findFirst()?.let { realm.copyFromRealm(it) }
    }

    /** What the hall plan shows of a stored stand. */
    class StandRecord(val name: String?, val hasLogo: Boolean, val isFavorite: Boolean, val hallId: String?)

    /**
     * Every stored stand by id: its name (label), whether it has a logo image, whether an exhibitor placed
     * on it is a favourite (in the favourites realm), and its hall's id.
     */
    fun findStandInfos(): Map<String, StandRecord> = realmProvider.get().use { realm ->
        val favorites = AppHolder.getService().getFavoritesRealm()
        realm.where(Stand::class.java).findAll().associate { stand ->
            stand.realmId to StandRecord(
                stand.label,
                !stand.imageUrl.isNullOrEmpty(),
                stand.standBindings.any { placement -> RealmUtils.isFavorite(favorites, placement.exhibitor) },
                stand.hall?.realmId
            )
        }
    }
}
