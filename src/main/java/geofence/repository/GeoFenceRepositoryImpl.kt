/*
 * Stores domain geo fences and geo fence events in Realm and exposes the stored ones as flows
 * mapped back to domain types. Each write takes a Realm from the provider, runs one transaction on
 * the injected dispatcher, and closes that Realm through use. Saving an event first turns every
 * triggered fence into a stored event by looking the fence up by id, and stops at the first id
 * with no stored fence, before anything is written. Saving fences writes their coordinate entries
 * through GeoCoordinateStore and then the fences, both with EntityFlag.GEOFENCE on the same
 * transaction Realm.
 */
package geofence.repository

import app.data.EntityFlag
import app.di2.IdGenerator
import app.extensions.observeRealmListResults
import app.geofence.ErrorDescriptor
import app.geofence.GeoCoordinate
import app.geofence.GeoFence
import app.geofence.GeoFenceEvent
import app.geofence.GeoFenceState
import app.geofence.GeoFenceTransition
import app.geofence.Result
import app.geofence.failure
import app.geofence.isFailure
import app.geofence.success
import app.geofence.transform
import app.geofence2.GeoFenceEventRepository
import app.geofence2.GeoFenceRepository
import app.geofence2.Geofence
import app.geofence2.GeofenceEvent
import app.model4.BaseRealmObject
import app.model4.GeoCoordinateStore
import io.realm.Realm
import io.realm.RealmList
import io.realm.kotlin.executeTransactionAwait
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class GeoFenceRepositoryImpl @Inject constructor(
  private val realmProvider: Provider<Realm>,
  private val dispatcher: CoroutineDispatcher,
  private val uuidProvider: IdGenerator,
) : GeofenceRepository {

  override suspend fun observeGeofences(): Flow<List<Geofence>> =
    realmProvider.get().observeRealmListResults(Geofence::class.java)

  override suspend fun saveGeofenceEvent(geoFenceEvent: GeoFenceEvent): Result<ErrorDescriptor, Unit> {
    // toData runs before the switch to dispatcher, so the fence lookups happen on the caller's
    // context.
    return geoFenceEvent.toData().transform { geofenceEvent ->
      withContext(dispatcher) {
        realmProvider.get().use { realm ->
          realm.executeTransactionAwait { transactionRealm ->
            writeEventsInRealm(geofenceEvent, transactionRealm)
            success(Unit)
          }
        }
      }
    }
  }

  override suspend fun saveGeofences(geoFences: Collection<GeoFence>): Result<ErrorDescriptor, Unit> {
    return withContext(dispatcher) {
      realmProvider.get().use {
        it.executeTransactionAwait { realm ->
          writeGeoFences(geoFences, realm)
        }
        // Reached only once the transaction has returned; an exception thrown by the write leaves
        // through use instead of becoming a failure result.
        success(Unit)
      }
    }
  }

  override suspend fun clearGeofences(): Result<ErrorDescriptor, Unit> {
    return realmProvider.get().use {
      // Here the dispatcher is passed to executeTransactionAwait instead of withContext, so the
      // Realm is obtained on the caller's context.
      it.executeTransactionAwait(dispatcher) { realm ->
        realm.deleteGeofenceEvents()
      }
      success(Unit)
    }
  }

  override suspend fun getGeofenceEvents(): Flow<List<GeoFenceEvent>> {
    // Each list emitted by Realm is turned into domain events on every change.
    return realmProvider.get()
      .observeRealmListResults(GeofenceEvent::class.java)
      .map { events -> events.map { it.toDomainEvent() } }
  }

  // Builds one stored event per triggered geo fence; the first failed lookup is returned as is.
  suspend fun GeoFenceEvent.toData(): Result<ErrorDescriptor, List<GeofenceEvent>> {
    val geofenceEvents = ArrayList<GeofenceEvent>()
    triggeredGeoFences.forEach { geoFence ->
      val result = findGeoFenceById(geoFence.id)
        .transform { rFence ->
          GeofenceEvent().apply {
            // Each stored event gets a fresh id, so saving the same domain event twice stores two
            // records.
            realmId = uuidProvider.generate()
            this.geoFence = rFence
            this.dateTime = this@toData.date
            this.transition = when (geoFenceTransition) {
              GeoFenceTransition.ENTER -> GeofenceEvent.GeofenceTransition.ENTER
              GeoFenceTransition.EXIT -> GeofenceEvent.GeofenceTransition.EXIT
              GeoFenceTransition.UNKNOWN -> GeofenceEvent.GeofenceTransition.UNKNOWN
            }
            traceId = this@toData.traceId
          }
        }
      // Example: with three triggered fences where the second id is missing, this returns the
      // second lookup's failure and the first built event is dropped. The cast is unchecked and
      // only relabels the success type of a failure.
      if (result.isFailure()) {
        @Suppress("UNCHECKED_CAST")
        return result as Result<ErrorDescriptor, List<GeofenceEvent>>
      }
      result.transform { geofenceEvent -> geofenceEvents.add(geofenceEvent) }
    }
    return success(geofenceEvents)
  }

  private fun Realm.deleteGeofenceEvents() {
    // Realm allows this delete only inside a write transaction, which clearGeofences provides.
    delete(GeofenceEvent::class.java)
  }

  private fun Collection<GeoFence>.toDataList(): List<Geofence> = map { it.toRealmGeoFence() }

  private fun GeoFence.toRealmGeoFence(): Geofence {
    return Geofence().apply {
      // The domain id becomes realmId, which is the key findGeoFenceById searches by.
      realmId = this@toRealmGeoFence.id
      this.name = this@toRealmGeoFence.name
      this.entries = this@toRealmGeoFence
        .geoCoordinates
        .map {
          BaseRealmObject().apply {
            primaryValue = it.latitude
            secondaryValue = it.longitude
          }
        }
        .let { coordinates -> RealmList<BaseRealmObject>().apply { addAll(coordinates) } }

      this.state = when (this@toRealmGeoFence.state) {
        GeoFenceState.INSIDE -> Geofence.GeofenceState.INSIDE
        GeoFenceState.OUTSIDE -> Geofence.GeofenceState.OUTSIDE
        GeoFenceState.UNKNOWN -> Geofence.GeofenceState.UNKNOWN
      }
    }
  }

  private fun Geofence.toDomainFence(): GeoFence {
    return GeoFence(
      id = realmId,
      name = name,
      state = when (this.state) {
        Geofence.GeofenceState.INSIDE -> GeoFenceState.INSIDE
        Geofence.GeofenceState.OUTSIDE -> GeoFenceState.OUTSIDE
        Geofence.GeofenceState.UNKNOWN -> GeoFenceState.UNKNOWN
      },
      geoCoordinates = entries.map { coordinate ->
        GeoCoordinate(
          latitude = coordinate.primaryValue,
          longitude = coordinate.secondaryValue,
        )
      },
      emptyMap(),
    )
  }

  /**
   * Any stored transition other than ENTER or EXIT, including one that is not set, comes back as
   * UNKNOWN.
   */
  private fun GeofenceEvent.toDomainEvent(): GeoFenceEvent {
    val transition = when (transition) {
      GeofenceEvent.GeofenceTransition.ENTER -> GeoFenceTransition.ENTER
      GeofenceEvent.GeofenceTransition.EXIT -> GeoFenceTransition.EXIT
      else -> GeoFenceTransition.UNKNOWN
    }
    return GeoFenceEvent(
      geoFenceTransition = transition,
      triggeredGeoFences = listOfNotNull(geoFence?.toDomainFence()),
      date = dateTime,
      traceId = traceId,
    )
  }

  /**
   * The repository built here has no Realm passed in and is closed by use when the lookup ends.
   */
  suspend fun findGeoFenceById(geoFenceId: String): Result<ErrorDescriptor, Geofence> {
    return GeoFenceRepository.builder()
      .build()
      .use { repo ->
        val geofence = repo.findByRealmIdAndConfirm(geoFenceId)
        if (geofence == null) {
          failure(ErrorDescriptor.ErrorMessage("no geo fence found for id '$geoFenceId'"))
        } else {
          // copyFromRealm detaches the fence so it stays readable after the repository and its
          // Realm are closed.
          success(repo.realm.copyFromRealm(geofence))
        }
      }
  }

  private fun writeEventsInRealm(geofenceEvent: List<GeofenceEvent>, realm: Realm) {
    // Uses the caller's transaction Realm, so the events are saved within that same transaction.
    GeoFenceEventRepository.builder()
      .withRealm(realm)
      .withFlag(EntityFlag.GEOFENCE)
      .build()
      .use { it.saveAll(geofenceEvent) }
  }

  private fun writeGeoFences(geoFences: Collection<GeoFence>, realm: Realm) {
    GeoFenceRepository.builder()
      .withFlag(EntityFlag.GEOFENCE)
      .withRealm(realm)
      .build()
      .use { repo ->
        val geofences = geoFences.toDataList()
        // Coordinate entries are saved before the fences that hold them in their entries lists.
        GeoCoordinateStore.builder()
          .withFlag(EntityFlag.GEOFENCE)
          .withRealm(realm)
          .build()
          .use { store ->
            geofences.forEach { rFence -> store.saveAll(rFence.entries) }
          }
        repo.saveAll(geofences)
      }
  }
}
