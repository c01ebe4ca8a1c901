/*
 * Turns location updates into geofence events and runs each new event through a fixed handling
 * chain. handleEvent starts observing the participation source, which maps each raw event and
 * writes it into geoFencingState. A collector started in init reacts to each non-null value by
 * saving the triggered fences, optionally saving the event itself, running the notification chain
 * and passing the event to ReportConversionWorkerHandler. The observing flag lets only one
 * observation run at a time.
 */
package geofence.presentation

import android.util.Log
import app.geofence.GeoFenceEvent
import app.geofence4.GeofenceEvent
import app.legacy.usecase.DebugModeStore
import app.meeting.flow.ObservableParticipations
import app.notifications3.GeoFenceEventUseCase
import app.notifications3.GeoFencesUseCase
import app.notifications3.NotificationChain
import api.geofence.ApiGeoFenceEvent
import geofence.mapping.GeoFenceEventMapper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

@Singleton
class GeoFencingController @Inject constructor(
    private val geoFenceManager: ObservableParticipations,
    private val notificationChain: NotificationChain,
    private val debugModeOptionHelper: DebugModeStore,
    private val saveGeoFences: GeoFencesUseCase,
    private val saveGeoFenceEvent: GeoFenceEventUseCase,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val reportConversionWorkerHandler: ReportConversionWorkerHandler,
    private val geoFenceEventMapper: GeoFenceEventMapper,
) {
    /**
     * True from the start of an observation until its flow completes, so repeated requests do not
     * start a second collector.
     */
    private var observing = false

    /**
     * Being a StateFlow, it drops a new value equal to the current one, so an identical repeated
     * event does not run the chain again.
     */
    val geoFencingState: MutableStateFlow<GeoFenceEvent?> = MutableStateFlow(null)

    /**
     * Starts collecting as soon as the singleton is built, in the injected scope on the injected
     * dispatcher, so it is ready before any event arrives.
     */
    init {
        // notification logic for geofence events
        geoFencingState
            .filterNotNull()
            .onEach { geoFenceEvent ->
                saveGeoFences.process(geoFenceEvent.triggeredGeoFences)
                // The full event is stored only in debug mode, but the triggered fences are saved
                // for every event.
                if (debugModeOptionHelper.isDebugModeActive) {
                    saveGeoFenceEvent.process(geoFenceEvent)
                }
                notificationChain(geoFenceEvent)
                // Runs after the notification chain for every event; the handler itself ignores
                // anything that is not an enter transition.
                reportConversionWorkerHandler.handle(geoFenceEvent)
                Log.d("GEOFENCE_TEST", "Finished notificationChain")
            }
            .flowOn(dispatcher)
            .launchIn(coroutineScope)
    }

    fun handleEvent(event: GeofenceEvent) {
        when (event) {
            is GeofenceEvent.OnGeoFencesRequested -> handleGeoFencesRequested(
                event.coroutineScope
            )
        }
    }

    /**
     * A null scope falls back to the controller's own scope, which keeps observation alive after
     * the caller's scope ends.
     */
    private fun handleGeoFencesRequested(scope: CoroutineScope?) {
        // observe geo fences only once at a time
        if (observing) return

        // Set before the launch, so a call made while this one is starting already sees the flag.
        observing = true

        geoFenceManager.flow().onCompletion {
            Log.i("GEOFENCE_TEST", "Stopped observing geo fences")
            // Runs on normal end, on error and on cancellation of the scope, so a later request
            // can start observing again.
            observing = false
        }.onEach { geoFence: ApiGeoFenceEvent ->
            geoFencingState.update {
                // The previous state is ignored; each mapped event replaces it.
                geoFenceEventMapper.mapEvent(geoFence)
            }
        }.flowOn(dispatcher)
            .launchIn(scope ?: coroutineScope)
    }

    companion object
}
