package app.config3

import androidx.lifecycle.viewModelScope
import app.geofence.location.GeoLocationData
import app.solrarix.CameraFollowMode
import app.solrarix.GMHallPlanDataManager
import app.legacy.usecase.DebugModeStore
import app.pages.PageManager2
import app.permission3.GeoFenceAvailabilityChecker
import app.res.AppSettings
import app.res.DynamicConfig
import app.res.HallPlanUserLocationConfig
import app.runtime.DynamicConfigProvider
import app.viewmodel2.BaseViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import position.PositionRequest
import positioning.PositioningController

class GmHallPlanViewModel(
    private val hallPlanDataManager: GMHallPlanDataManager,
    private val pageManager: PageManager2,
    private val settings: AppSettings,
    val positioningController: PositioningController,
    private val isGeoFencingActive: GeoFenceAvailabilityChecker,
    private val configProvider: DynamicConfigProvider,
    private val debugModeOptionHelper: DebugModeStore,
) : BaseViewModel<MapEvent>() {

    /**
     * Read once, on first use; later changes to the stored debug option are not seen by this view
     * model. When the option does not confine the camera to the venue, this is true and every
     * position counts as inside the hall plan.
     */
    private val debugDisabled by lazy { !debugModeOptionHelper.getHallPlanConfineCameraToVenue() }
    /**
     * Camera actions wait here until the screen collects them. While the buffer is full, `send`
     * suspends the calling coroutine instead of dropping the action. `receiveAsFlow` hands each
     * action to only one collector.
     */
    private val locationChannel = Channel<HallPlanAction>(Channel.BUFFERED)
    val cameraEvents: Flow<HallPlanAction> = locationChannel.receiveAsFlow()
    /**
     * Venue bounds are fetched from the data manager once and reused for every inside-venue check.
     */
    private val mapBounds by lazy { hallPlanDataManager.venueBounds }
    private val mutableUiState = MutableStateFlow(GmHallPlanState())
    /**
     * Mirrors `mutableUiState` only while something collects it, and stops 5 s after the last
     * collector leaves. Its `value` is read by `cycleCameraMode` and `requestCameraMode`, while
     * writes always go to `mutableUiState`.
     */
    val uiState: StateFlow<GmHallPlanState> =
        mutableUiState.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), GmHallPlanState())
    /**
     * Projects just the follow mode out of the state, so `resetCameraMode` can read it. Until
     * collected, it starts as DEFAULT.
     */
    val cameraModeState: StateFlow<CameraFollowMode> = mutableUiState.map { it.cameraMode }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        CameraFollowMode.DEFAULT
    )
    val config: DynamicConfig get() = configProvider.getDynamicConfig()
    /**
     * Null until the positioning controller has published a first position.
     */
    val userLocation: GeoLocationData? get() = positioningController.position.value
    val mapBoundsValue: LatLngBounds get() = mapBounds

    init {
        // The config is read once here. The location button is hidden only for `BlueDotOff`; every
        // other setting shows it.
        mutableUiState.update { it.copy(locationButtonVisible = config.hallPlanUserLocationConfig != HallPlanUserLocationConfig.BlueDotOff) }
    }

    private fun isDebugDisabled(): Boolean = debugDisabled
    /**
     * Null when no position is known, so callers comparing with `== true` treat an unknown
     * position as outside the venue.
     */
    private fun getUserInsideHallPlanValue() =
        userLocation?.let { isInsideHallPlan(it.latitude, it.longitude) }

    /** True when the camera is not confined to the venue or the position lies inside the venue bounds. */
    private fun isInsideHallPlan(latitude: Double, longitude: Double): Boolean =
        isDebugDisabled() || isInsideHallBounds(latitude, longitude)

    private fun isInsideHallBounds(latitude: Double, longitude: Double): Boolean =
        mapBoundsValue.contains(LatLng(latitude, longitude))

    /** compass button clicked */
    private fun resetCameraMode() {
        // The compass button leaves compass-following: FOLLOW_USER_AND_COMPASS drops to
        // FOLLOW_USER. The other two modes re-request themselves, which re-applies the same mode.
        // In DEFAULT that means resending the north-up, flat orientation.
        when (cameraModeState.value) {
            CameraFollowMode.DEFAULT -> requestCameraMode(CameraFollowMode.DEFAULT)
            CameraFollowMode.FOLLOW_USER -> requestCameraMode(CameraFollowMode.FOLLOW_USER)
            CameraFollowMode.FOLLOW_USER_AND_COMPASS -> requestCameraMode(CameraFollowMode.FOLLOW_USER)
        }
    }

    /** location button clicked */
    private fun cycleCameraMode() {
        // Cycles DEFAULT → FOLLOW_USER → FOLLOW_USER_AND_COMPASS → FOLLOW_USER. This button never
        // returns to DEFAULT; only `requestCameraMode(DEFAULT)` via compass or level selection
        // does.
        requestCameraMode(
            cameraMode = when (uiState.value.cameraMode) {
                CameraFollowMode.DEFAULT -> CameraFollowMode.FOLLOW_USER
                CameraFollowMode.FOLLOW_USER -> CameraFollowMode.FOLLOW_USER_AND_COMPASS
                CameraFollowMode.FOLLOW_USER_AND_COMPASS -> CameraFollowMode.FOLLOW_USER
            }
        )
    }

    /** for location permission launcher result */
    private fun onLocationPermissionGranted() = viewModelScope.launch {
        // Waits for the first non-null position. If none arrives within 10 s, the timeout cancels
        // this coroutine and no pan happens.
        withTimeout(10000L) {
            val locationData: GeoLocationData = positioningController.position
                .filterNotNull()
                .first()
            panToUserLocation(locationData)
        }
    }

    /** event search button clicked: the hall plan's search list */
    private fun centerOnCurrentPage() {
        pageManager.language.build().open()
    }

    /** Moves the camera for the requested follow mode and stores the mode once applied. */
    private fun requestCameraMode(cameraMode: CameraFollowMode) = viewModelScope.launch {
        // The mode is captured when the coroutine starts, so the follow branch decides using the
        // mode before this request.
        val currentMode = uiState.value.cameraMode
        when (cameraMode) {
            CameraFollowMode.DEFAULT -> {
                // Bearing 0 and tilt 0 give a north-up, flat camera. The mode is stored as soon as
                // the action is queued, not when the animation ends.
                locationChannel.send(HallPlanAction.UpdateCameraOrientationAnimated(0f, 0f))
                setCameraMode(cameraMode) // Default
            }

            CameraFollowMode.FOLLOW_USER -> {
                // Entering follow from DEFAULT requires a known position inside the venue.
                // Otherwise only the toast is sent and the mode stays DEFAULT. For example, a user
                // outside the bounds with confinement on gets the toast.
                if (currentMode == CameraFollowMode.DEFAULT) {
                    if (getUserInsideHallPlanValue() == true) {
                        setCameraMode(cameraMode) // Follow
                        // Center camera on user location
                        positioningController.position.value?.let { location ->
                            panToUserLocation(location)
                        }
                    } else {
                        locationChannel.send(HallPlanAction.ShowOutOfVenueBoundsToast)
                    }
                } else {
                    // Coming from compass mode, the camera is flattened to north-up and follow
                    // stays on without a new inside check.
                    locationChannel.send(HallPlanAction.UpdateCameraOrientationAnimated(0f, 0f))
                    setCameraMode(cameraMode) // Follow
                }
            }

            CameraFollowMode.FOLLOW_USER_AND_COMPASS -> {
                // With `isShowAds`, the heading comes from the position's bearing. If the position
                // or its bearing is null, the coroutine returns early: nothing is sent and the
                // mode is unchanged. Otherwise the smoothed device rotation is used, or 0 when
                // none has arrived yet.
                val bearing = if (settings.isShowAds) {
                    positioningController.position.value?.bearing?.toFloat() ?: return@launch
                } else {
                    mutableUiState.value.deviceState.smoothedRotation ?: 0f
                }
                // The mode switches only inside `onAnimationFinished`. Until the screen runs that
                // callback, the state keeps the previous mode, so a repeated tap still cycles from
                // it.
                locationChannel.send(
                    HallPlanAction.UpdateCameraOrientationAnimated(
                        bearing = bearing,
                        tilt = 40f,
                        onAnimationFinished = {
                            setCameraMode(cameraMode) // Follow + Compass
                        }
                    )
                )
            }
        }
    }

    /**
     * The pan is queued before the level change, so collectors receive them in that order. The
     * level change is sent only for positions with a `levelId`.
     */
    private suspend fun panToUserLocation(locationData: GeoLocationData) {
        locationChannel.send(
            HallPlanAction.UpdateCameraLocationAnimated(
                latitude = locationData.latitude,
                longitude = locationData.longitude
            )
        )
        locationData.levelId?.let {
            locationChannel.send(HallPlanAction.SelectLevel(it))
        }
    }

    /**
     * `update` applies the copy atomically, so concurrent event handlers don't overwrite each
     * other's fields.
     */
    private fun setCameraMode(cameraMode: CameraFollowMode) = mutableUiState.update {
        it.copy(cameraMode = cameraMode)
    }

    private fun onCameraModeEvent(event: MapEvent.UpdateCameraMode) =
        setCameraMode(event.cameraMode)

    private fun updateCameraPosition(event: MapEvent.UpdateCameraValues) =
        mutableUiState.update {
            it.copy(
                cameraState = it.cameraState.copy(
                    bearing = event.bearing,
                    tilt = event.tilt,
                    zoomLevel = event.zoom,
                    center = event.center
                )
            )
        }

    private fun updateCameraViewport(event: MapEvent.UpdateDeviceRotation) =
        mutableUiState.update {
            it.copy(
                deviceState = it.deviceState.copy(
                    rotationSource = event.source,
                    rotation = event.rotation,
                    smoothedRotation = event.smoothedRotation,
                    rotationAccuracy = event.accuracy
                )
            )
        }

    private fun updateSelectedPlace(event: MapEvent.UpdateUserPositionValues) = mutableUiState.update {
        it.copy(
            userPositionState = it.userPositionState.copy(
                source = event.source,
                level = event.level,
                bearing = event.bearing,
                position = event.position,
                accuracy = event.accuracy
            )
        )
    }

    /**
     * The level is queued first. `requestCameraMode` then launches its own coroutine, whose
     * north-up reset is sent after the level action.
     */
    private fun onSelectLevel(event: MapEvent.SelectLevel) = viewModelScope.launch {
        locationChannel.send(HallPlanAction.SelectLevel(event.levelId))
        requestCameraMode(CameraFollowMode.DEFAULT)
    }

    /** Main event handler for [MapEvent] */
    override fun onEvent(event: MapEvent) {
        // The `when` covers every `MapEvent` case. Clicks and permission results go through
        // coroutine-based camera logic, while the `Update*` events only copy screen-reported
        // values into the state.
        when (event) {
            MapEvent.OnCompassButtonClicked
            -> resetCameraMode()

            MapEvent.OnLocationButtonClicked
            -> cycleCameraMode()

            MapEvent.OnSearchButtonClicked
            -> centerOnCurrentPage()

            is MapEvent.SelectLevel
            -> onSelectLevel(event)

            MapEvent.ForegroundPermissionGranted
            -> onLocationPermissionGranted()

            is MapEvent.UpdateCameraValues
            -> updateCameraPosition(event)

            is MapEvent.UpdateCameraMode
            -> onCameraModeEvent(event)

            is MapEvent.UpdateDeviceRotation
            -> updateCameraViewport(event)

            is MapEvent.UpdateUserPositionValues
            -> updateSelectedPlace(event)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The positioning request is released only when geofencing is unavailable. Otherwise the
        // controller receives no request from this view model.
        if (!isGeoFencingActive.isGeoFenceAvailable()) {
            positioningController.handleEvent(PositionRequest.Ignored)
        }
    }

    /**
     * Builds the view model without arguments; its dependencies are supplied by whatever
     * implements this interface.
     */
    interface Factory {
        fun create(): GmHallPlanViewModel
    }
}
