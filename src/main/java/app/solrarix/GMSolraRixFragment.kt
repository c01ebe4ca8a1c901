package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import android.content.Context
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.res.AppSettings
import app.res.SolraRixUserLocationConfig
import app.res.StringIds
import app.res.TopicManager
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import app.di3.CoroutineLogging
import dagger.hilt.android.lifecycle.withCreationCallback
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPointJson
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import app.legacy.usecase.DebugModeStore
import app.runtime.DynamicConfigProvider
import app.geofence3.GeofenceDataTrigger
import geofence.presentation.GeoFencingController
import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import app.taltetra.SolraRix
import app.taltetra.MapLayerFeature
import app.solrarix.settings.MarkerVisibilityLoader
import app.config3.GmSolraRixViewModel
import app.config3.PoiFilterViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.permission3.ForegroundLocationPermissionChecker
import app.permission3.GeoFenceAvailabilityChecker
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import app.meeting.flow.ObservableParticipations
import app.meeting.flow.ObservableStatus
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.FragmentById
import org.androidannotations.annotations.ViewById
import app.fragment3.PermissionCoordinatorFragment
import app.permission2.PermissionTracker
import positioning.PositioningController
import provider.ServiceProvider
import routing.BaseRouteFragmentImpl
import app.ui.binding.SolraRixSheetBinding

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnPolygonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener,
    SolraRixBottomSheet.OnStandListLoadedListener, PermissionCoordinatorFragment.Listener,
    CoroutineScope by CoroutineLogging.createLoggingScope("GMSolraRix") {

    /**
     * The factory receives both category lists when the view model is first accessed, not when the
     * fragment is created.
     */
    private val mapViewModel: PoiFilterViewModel by viewModels(extrasProducer = {
        defaultViewModelCreationExtras.withCreationCallback<PoiFilterViewModel.Factory> {
            it.create(getSortedCategories(), getSortedCategories2())
        }
    })
    private val solraRixViewModel: GmSolraRixViewModel by viewModels(extrasProducer = { createViewModelExtras2() })

    private val selectedLevelState by lazy { createLevelState() }
    private val registrationListener: MutableMap<String, RadioButton> = mutableMapOf()
    private var budgetAvailable = 19f
    /**
     * A LinkedHashMap keeps entries in insertion order.
     */
    private var polygonStands: Map<Polygon, MapLayerFeature>? = LinkedHashMap()
    private var visibleHalls: List<Hall> = emptyList()
    private var categoryFiltersByLevel: Map<String, Set<String>> = emptyMap()
    /**
     * Read once on first use. Later changes to the debug option are not seen.
     */
    private val isInteractionLocked by lazy { !debugModeOptionHelper.isSolraRixConfineCameraToVenue() }
    /**
     * Evaluated once. A permission granted later does not change this value.
     */
    private val isPoiSelectionEnabled by lazy { isLocationPermissionGranted() }
    private val fragmentAttachListener = { fragmentManager: FragmentManager, fragment: Fragment -> attachToFragment(fragmentManager, fragment) }

    companion object

    @FragmentArg @JvmField protected var standIds: Array<String> = arrayOf()
    @FragmentArg @JvmField protected var hallId: String? = null
    @FragmentArg @JvmField protected var levelId: String? = null
    @FragmentArg @JvmField protected var levelIdArg: String? = null

    @Inject lateinit var solraRixDataManager: GMSolraRixDataManager
    @Inject lateinit var mapMarkerManagerFactory: MarkerManager.Factory
    @Inject lateinit var cameraControllerFactory: PolygonManager.Factory
    @Inject lateinit var poiPresenterFactory: StandLogoManager.Factory
    @Inject lateinit var solraRixNavigator: AppSettings
    @Inject lateinit var topicManager: TopicManager
    @Inject lateinit var keyValueStorage: PreferenceStore2
    @Inject lateinit var foregroundLocationPermissionChecker: ForegroundLocationPermissionChecker
    @Inject lateinit var appContext: Context
    @Inject lateinit var mapSettingsFactory: PermissionTracker.Factory
    @Inject lateinit var geoFenceManager: ObservableParticipations
    @Inject lateinit var connectivityChecker: GeofenceDataTrigger
    @Inject lateinit var eventSubject: ServiceProvider<GeoFencingController>
    @Inject lateinit var positioningManager: ObservableStatus
    @Inject lateinit var locationTracker: PositioningController
    @Inject lateinit var debugModeOptionHelper: DebugModeStore
    @Inject lateinit var solraRixPresenter: BaseRouteFragmentImpl
    @Inject lateinit var analyticsTracker: AppSettings
    @Inject lateinit var configProvider: DynamicConfigProvider
    @Inject lateinit var solraRixRepository: MarkerVisibilityLoader
    @Inject lateinit var analyticsEvents: GeoFenceAvailabilityChecker
    @Inject lateinit var rotationSensorHelper: RotationSensorHelper

    @FragmentById(childFragment = true, resName = "map") protected lateinit var mapFragment: SupportMapFragment
    @ViewById(resName = "bottom_sheet") protected lateinit var bottomSheet: SolraRixBottomSheet

    private var zoomFactor = 0f
    private var plusZoomLevel: Float? = null
    private var naturalLog: String? = null
    private var allToSomeNormalSelection: Circle? = null
    private var alphaPolygon: Marker? = null
    private var betaMarker: Marker? = null
    private lateinit var selectedHallBounds: LatLngBounds
    private var ignoreMapClicks = false
    private var camRot: RotationSensorHelper.RotationResult? = null
    private var cameraMoving = false
    private var pendingPoiId: String? = null
    private var updatePoiVisibilities: Job? = null
    private var currentLevelJob: Job? = null
    private var logoVisibilityJob: Job? = null
    private lateinit var permissionList: List<PermissionCoordinatorItem>
    private lateinit var viewBinding: SolraRixSheetBinding
    private lateinit var googleMap: GoogleMap
    private lateinit var solraRixData: SolraRix
    private lateinit var mapMarkerManager: MarkerManager
    private lateinit var polygonManager: PolygonManager
    private lateinit var standLogoManager: StandLogoManager
    private lateinit var mapLoader: PermissionTracker

    private fun moveToPoint(point: GeoPointJson) = LatLng(point.latitude, point.longitude).moveCameraTo()

    private fun zoomToPolygons(polygons: List<PolygonOptions>) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(computeBounds(polygons), 100), 800, googleMap.createMapListener())
    }

    private fun zoomToPolygon(item: Polygon) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(item.getPolygonBounds(), 100), 800, googleMap.createMapListener())
    }

    /**
     * The polygons must hold at least one point between them, because LatLngBounds.Builder.build()
     * throws when nothing was included.
     */
    private fun computeBounds(polygons: List<PolygonOptions>): LatLngBounds {
        val builder = LatLngBounds.builder()
        polygons.forEach { polygon -> polygon.points.forEach { builder.include(it) } }
        return builder.build()
    }

    /**
     * Needs at least one stand id, because first() throws on an empty array. Only the first
     * stand's hall is checked against this plan.
     */
    private fun zoomToSelectedStands() {
        val hallId = solraRixData.stands[standIds.first()]?.feature?.properties?.hallId
        // The hall of the first selected stand is not part of this hall plan
        if (solraRixData.halls[hallId] == null) {
            clearStandSelection(true)
            Toast.makeText(context, StringIds.standHallNotFound, Toast.LENGTH_LONG).show()
            return
        }
        // Ids missing from the plan add no polygons rather than failing.
        val allPolygons = standIds.map { stand ->
            solraRixData.stands[stand]
        }.flatMap {
            it?.getExtraPolygons().orEmpty()
        }
        zoomToPolygons(allPolygons)
    }

    /**
     * Waits until the running level job has fully stopped before any removal starts, so that job
     * cannot touch layers while they are being removed. The job is copied first because the
     * property may be reassigned meanwhile. The five removals then run side by side, and the
     * function returns only when all of them have finished.
     */
    private suspend fun removeLayersOfLevels(levels: List<GeoLevelItem>, otherLevels: List<GeoLevelItem>) {
        coroutineScope {
            val currentLevelJobCopy = currentLevelJob
            currentLevelJobCopy?.cancelAndJoin()

            launch {
                removePolygonLayers(levels)
            }
            launch {
                removeLevelLayers(otherLevels)
            }
            launch {
                removeStandLayers(levels)
            }
            launch {
                removePolygonsForLevels(levels)
            }
            launch {
                removeMarkersForLevels(levels)
            }
        }
    }

    /**
     * Arguments are tried in a fixed order: stand ids, then hall, then levelId. Only the first one
     * present is applied, and ids not found in the plan are ignored.
     */
    private fun applySelectionFromArguments() {
        val standIds = standIds
        val hallId = hallId
        val levelId = levelId
        if (standIds.size == 1) {
            solraRixData.stands[standIds.first()]?.handleMapItemClick()
            return
        } else if (standIds.size > 1) {
            zoomToSelectedStands()
            return
        } else if (hallId != null) {
            solraRixData.halls[hallId]?.handleMapItemClick()
            return
        } else if (levelId != null) {
            // levelId is used as a key into pois here.
            solraRixData.pois[levelId]?.let { poi ->
                poi.handleMapItemClick()
                updatePoiMarkers(poi, true)
                showPoiDetails(poi)
            }
        }
    }

    /**
     * Does nothing when levelId is null or not in pois. With unselect set, levelId is cleared, so
     * a second call is a no-op.
     */
    private fun removePoiSelection(redrawPoiAfterRemoving: Boolean = true, unselect: Boolean = true) {
        solraRixData.pois[levelId]?.let { poi ->
            updatePoiMarkers(poi, false, redrawPoiAfterRemoving)
            when (unselect) {
                true -> levelId = null
                else -> Unit
            }
        }
    }

    private fun isMultiLevel(): Boolean = googleMap.cameraPosition.zoom < budgetAvailable

    private fun clearStandSelection(forgetSelectedStands: Boolean = false) {
        // An empty map is passed to clear the stand markers. standIds is kept unless
        // forgetSelectedStands is set.
        setStandMarkers(LinkedHashMap())
        when (forgetSelectedStands) {
            true -> standIds = arrayOf()
            else -> Unit
        }
    }

    /**
     * With BlueDotOn and permission screens disabled, nothing is asked. Otherwise the request is
     * made only inside the current topic's start/end window, and only when permissions are
     * missing. It is made once per stored preference flag.
     */
    private fun checkLocationPermission() {
        val geoBlueDotSettings = getLocationSettings().solraRixUserLocationConfig
        if (geoBlueDotSettings is SolraRixUserLocationConfig.BlueDotOn && !geoBlueDotSettings.showPermissionScreensOnSolraRix) {
            return
        }
        val now = Date() // Current date and time
        when {
            // The comparisons are strict, so exactly at the start or end date the checks go on.
            now < topicManager.currentTopic.startDate -> Unit // Current date & time is before start time
            now > topicManager.currentTopic.endDate -> Unit // Current date & time is after end time
            hasAllPermissions() -> Unit
            AppUtils.getPreferences().getBoolean("locationPermissionAlreadyRequested", false) -> Unit
            else -> {
                // The flag is stored before the dialog is requested, so a run where no activity is
                // available still counts as asked.
                AppUtils.getPreferences().edit().putBoolean("locationPermissionAlreadyRequested", true).apply()
                requestPermissions()
            }
        }
    }

    private fun requestPermissions(panToUser: Boolean = true) {
        // Returns silently when there is no current activity.
        val activity: FragmentActivity = ActivityTracker.getCurrentActivity() ?: return
        val launcher = PermissionCoordinatorFragment.Launcher
        val supportFragmentManager = activity.supportFragmentManager
        launcher.showPermissionDialogWithOptions(supportFragmentManager, permissionList)
    }

    /**
     * Both handles are nulled after their calls, so calling this again does not repeat the calls
     * on the same handles.
     */
    private fun clearMapHandles() {
        allToSomeNormalSelection?.a()
        alphaPolygon?.e()
        allToSomeNormalSelection = null
        alphaPolygon = null
    }

    /**
     * The bottom sheet resets at once. Marker removal runs later in this fragment's scope, and
     * only when a level is given.
     */
    private fun resetPoiSelection(level: GeoLevelItem?) {
        bottomSheet.reset()
        launch {
            // Keeps the POI from being redrawn but clears levelId.
            removePoiSelection(false, true)
            level?.let {
                val markerManager = mapMarkerManager
                val planData = solraRixData
                markerManager.removeAllMarkers(planData.poisPerLevel.forLevel(level))
            }
        }
    }
}
