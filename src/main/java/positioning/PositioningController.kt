/*
 * Turns location updates from an ObservableStatus flow into a shared StateFlow of mapped
 * GeoLocationData. handleEvent is the only entry point. It drops every request while the blue dot
 * is configured off, starts one collection per observing period, and cancels that collection on
 * Ignored.
 */
package positioning

import android.util.Log
import app.geofence.location.GeoLocationData
import app.meeting.flow.ObservableStatus
import app.res.HallPlanUserLocationConfig
import app.runtime.DynamicConfigProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import location.GeoLocationMapper
import position.PositionRequest

@Singleton
class PositioningController @Inject constructor(
    private val positioningManager: ObservableStatus,
    private val geoLocationMapper: GeoLocationMapper,
    private val coroutineScope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val configProvider: DynamicConfigProvider,
) {
    /**
     * Holds the latest mapped location and is reset to null after an upstream error.
     */
    private val positionState = MutableStateFlow<GeoLocationData?>(null)
    private var positionJob: Job? = null
    /**
     * Volatile because onCompletion clears this flag on the dispatcher thread, while later
     * handleEvent calls read it on the caller's thread.
     */
    @Volatile
    private var observing: Boolean = false

    /**
     * Keeps sharing for 5 s after the last collector leaves, so a quick resubscription gets the
     * current value.
     */
    val position: StateFlow<GeoLocationData?> = positionState.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5_000), null)

    private fun cancelPositionJob() {
        // Cancelling makes onCompletion run, which clears observing so that a later request can
        // start again.
        positionJob?.cancel()
    }

    private fun handleUserPositionRequested(scope: CoroutineScope?) {
        if (observing) {
            return
        }
        // Set before launching, so a repeated request returns early instead of starting a second
        // collection.
        observing = true
        positionJob = positioningManager.flow
            .catch {
                Log.e("Positioning", "error while observing position", it)
                positionState.update { null }
            }
            .onCompletion {
                Log.i("Positioning", "stopped observing position")
                observing = false
            }
            .onEach { location ->
                Log.i("Positioning", "new location: $location")
                positionState.update {
                    geoLocationMapper.toGeoLocation(location)
                }
            }
            .flowOn(dispatcher)
            .launchIn(scope ?: coroutineScope)
    }

    fun handleEvent(event: PositionRequest) {
        // ignore events when bluedot is disabled
        if (configProvider.getDynamicConfig().hallPlanUserLocationConfig == HallPlanUserLocationConfig.BlueDotOff) {
            return
        }
        when (event) {
            is PositionRequest.OnUserPositionRequested -> handleUserPositionRequested(event.coroutineScope)
            PositionRequest.Ignored -> cancelPositionJob()
        }
    }
}
