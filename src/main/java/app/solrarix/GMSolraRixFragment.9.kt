package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.Marker
import app.ui.binding.SolraRixSheetBinding
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import app.taltetra.GeoLevelItem
import app.taltetra.MapMarkerTag
import app.taltetra.MapMarkerType
import app.runtime.DynamicConfigProvider
import app.event3.FavoritesChangedEvent
import javax.inject.Inject
import app.fragment3.PermissionCoordinatorFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import position.PositionRequest
import app.permission2.PermissionTracker
import app.res.AppTheme
import app.res.MenuIds
import app.res.RawIds
import app.res.ViewIds
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.di3.CoroutineLogging
import app.config3.GmSolraRixViewModel
import app.config3.MapEvent
import app.permission3.ForegroundLocationPermissionChecker
import app.extensions.setGone
import app.extensions.setVisible
import app.legacy.usecase.DebugModeOptionHelper

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnPolygonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener,
    SolraRixBottomSheet.OnStandListLoadedListener, PermissionCoordinatorFragment.PermissionActionCallback,
    CoroutineScope by CoroutineLogging.createLoggingScope("GMSolraRix") {

    @FragmentArg
    @JvmField
    protected var levelId: String? = null

    // if on solrarix detail some stands are selected, these are their ids
    @FragmentArg
    @JvmField
    protected var standIds: Array<String> = arrayOf()

    @Inject
    lateinit var isForegroundLocationPermissionGranted: ForegroundLocationPermissionChecker

    @Inject
    lateinit var identity: AppTheme

    @Inject
    lateinit var configProvider: DynamicConfigProvider

    @Inject
    lateinit var debugModeOptionHelper: DebugModeOptionHelper

    @ViewById(resName = "bottom_sheet")
    protected lateinit var bottomSheet: SolraRixBottomSheet

    private lateinit var viewBinding: SolraRixSheetBinding

    private lateinit var googleMap: GoogleMap

    private lateinit var solraRixData: app.taltetra.SolraRix

    private lateinit var permissionTracker: PermissionTracker

    private lateinit var permissionItems: List<PermissionCoordinatorItem>

    private lateinit var mapMarkerManager: MarkerManager

    private lateinit var polygonManager: PolygonManager

    private lateinit var standLogoManager: StandLogoManager

    private lateinit var venueBounds: LatLngBounds

    private var zoomLevel: Float? = null

    private var googleCircle: Circle? = null

    private var selectedMarker: Marker? = null

    private var cameraUserControlled = false

    private val viewModel: GmSolraRixViewModel by viewModels()

    protected val mapFragment: SupportMapFragment by lazy {
        childFragmentManager.findFragmentById(ViewIds.map) as SupportMapFragment
    }

    /**
     * lazy delays reading defaultLevel until first use instead of reading it while the fragment is
     * constructed.
     */
    private val levelState: MutableState<GeoLevelItem> by lazy {
        mutableStateOf(solraRixDataManager.defaultLevel)
    }

    private val filterButtons: MutableMap<String, RadioButton> = hashMapOf()

    /**
     * Every PermissionCoordinatorFragment attached to the activity's fragment manager gets this
     * fragment as its callback, so its results arrive in q().
     */
    private val onFragmentAttached: (FragmentManager, Fragment) -> Unit = { _, fragment ->
        if (fragment is PermissionCoordinatorFragment) fragment.callback = this
    }

    // one listener instance, so the one added in onViewCreated is the one removed in onDestroyView
    private val fragmentAttachListener = FragmentOnAttachListener { manager, fragment ->
        onFragmentAttached(manager, fragment)
    }

    override fun onCameraMove() {
        val position = googleMap.cameraPosition
        viewBinding.mapScale.updateScale(position.zoom, position.target.latitude)
    }

    override fun onMarkerClick(m: Marker): Boolean {
        // A marker without a MapMarkerTag is ignored, but the method still returns true, as it
        // does for every marker type.
        val markerTag = m.tag as? MapMarkerTag ?: return true
        when (markerTag.type) {
            MapMarkerType.STAND -> {
                clearSolraRixState()
                val stand = solraRixData.standsById[markerTag.id]
                stand?.let {
                    polygonManager.getPolygonByTag(it.id)?.let { polygon ->
                        onPolygonClick(polygon)
                    }
                }
            }
            MapMarkerType.POI -> {
                // A POI tap first drops any stand selection passed in through standIds.
                if (standIds.isNotEmpty()) clearStandSelection(true)

                // After a POI tap, levelId holds that POI's id, so tapping the same POI again
                // neither clears the state nor shows its details again.
                if (levelId != markerTag.id) {
                    clearSolraRixState()
                    val poi = solraRixData.poisById[markerTag.id]
                    if (poi != null) {
                        levelId = poi.id
                        updatePoiMarkers(poi, true)
                        showPoiDetails(poi)
                    }
                }
            }
            MapMarkerType.HALL, MapMarkerType.PASSAGE -> Unit
        }
        return true
    }

    override fun onCameraMoveStarted(reason: Int) {
        // 1: the camera started moving because of a user gesture
        if (reason == 1) {
            viewModel.onEvent(MapEvent.UpdateCameraMode(CameraFollowMode.DEFAULT))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.solraRix, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment's own coroutine scope is cancelled only here, not in onDestroyView, so jobs
        // started with launch keep running while the view is recreated.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // solraRixData is only set once the coroutine started in s() finishes loading, so the view
        // can be destroyed before it exists.
        if (::solraRixData.isInitialized)
            clearSolraRixState(true)

        fragmentActivity?.supportFragmentManager?.removeFragmentOnAttachListener(fragmentAttachListener)
    }

    @Subscribe
    fun onFavoriteStatusChangedEvent(event: FavoritesChangedEvent) {
        updateIconMarkers()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.actionHome) {
            PageManager.getInstance().homePage().displayRootPage()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        // Uses the same guard as onDestroyView, because pausing can also happen before the data
        // has loaded.
        if (::solraRixData.isInitialized) {
            clearSolraRixState(disconnectFromPOIsOnSameLevel = false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so favorite changes only refresh the markers
        // while the fragment is resumed. EventBus throws if a subscriber is registered twice.
        EventBus.getDefault().register(this)
        if (!isBackgrounded()) {
            enableMyLocation()
            updatePermissionsBanner()
            updateIconMarkers()
            launch {
                // The manager and the stand list are read before switching to the main dispatcher,
                // where the markers are drawn on the map.
                val markerManager = mapMarkerManager
                val stands = solraRixData.stands
                withContext(Dispatchers.Main) {
                    markerManager.showStandMarkers(stands)
                }
                solraRixDataManager.updateStands(solraRixData.stands)
                // A delay of 0 re-applies the current level as soon as the stands are updated.
                startLevelJob(this, levelState.value, 0L, true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The request is passed lifecycleScope, so its work is tied to this fragment's lifecycle.
        positioningController.handleEvent(PositionRequest.OnUserPositionRequested(lifecycleScope))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = SolraRixSheetBinding.bind(view)
        permissionTracker = permissionTrackerFactory.create(null)
        permissionItems = createPermissionItems()
        fragmentActivity?.supportFragmentManager?.addFragmentOnAttachListener(fragmentAttachListener)
    }

    override fun p() {
        if (::solraRixData.isInitialized)
            // Only the first selected stand is focused, and nothing happens before the data has
            // loaded or when no stand is selected.
            standIds.firstOrNull()?.let { solraRixData.standsById[it] }?.also { stand ->
                polygonManager.focusMapItem(stand, googleMap.getVisibleMapRect())
            }
    }

    override fun q(permissionAction: PermissionCoordinatorFragment.PermissionAction, permissionType: PermissionType) {
        // Only accepting an indoor or GPS location permission has an effect. Denials and other
        // permission types are ignored.
        if (listOf(
                PermissionType.LOCATION_INDOOR,
                PermissionType.LOCATION_GPS
            ).contains(permissionType) &&
            permissionAction == PermissionCoordinatorFragment.PermissionAction.ACCEPT
        ) {
            viewModel.onEvent(MapEvent.ForegroundPermissionGranted)
            startGeoFenceServiceOnCondition.start()
            positioningController.handleEvent(PositionRequest.OnUserPositionRequested())
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = false
        polygonManager = polygonManagerFactory.create(googleMap).apply {
            setClickListener(createPolygonClickListener())
            setUpdateListener(createPolygonUpdateListener())
        }
        mapMarkerManager = mapMarkerManagerFactory.create(googleMap)
        standLogoManager = standLogoManagerFactory.create(googleMap)
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(AppContextHolder.getContext(), RawIds.mapStyle))
        googleMap.setOnCameraMoveListener(this)
        googleMap.setOnCameraIdleListener(this)
        venueBounds = solraRixDataManager.venueBounds

        // padding of 100 px around the venue bounds
        val boundsUpdate = CameraUpdateFactory.newLatLngBounds(venueBounds, 100)

        if (!isMapLoading())
            googleMap.setLatLngBoundsForCameraTarget(venueBounds)

        launch {
            solraRixData = solraRixDataManager.getData()
            refreshOverlays()
            map.moveCamera(boundsUpdate)

            if (!cameraUserControlled)
                map.setMinZoomPreference(map.cameraPosition.zoom)
            currentScale = calculateZoom(map, solraRixData.halls.getByHall(levelState.value))
            // The placeholder is hidden and the map shown only after the data is loaded and the
            // camera has been set.
            viewBinding.innerBinding.root.setGone()
            mapFragment.view?.setVisible()

            // The options menu, including the home action, only appears once the data is ready.
            setHasOptionsMenu(true)
            refreshLayers()
            refreshPois()
            refreshSolraRix()
            requestLocationPermissionIfNeeded()
            solraRixData.extraPolygons.forEach(map::addPolygon)
            solraRixData.extraPolylines.forEach(map::addPolyline)
            // snapshotFlow emits the current level when collection starts and again whenever
            // levelState changes. This job is a child of the outer launch, so it is cancelled
            // together with the fragment scope.
            levelJob = launch {
                snapshotFlow { levelState.value }.collect { level ->
                    startLevelJob(this, level, 0L, true)
                }
            }
        }

        map.setOnCameraMoveStartedListener(this)
    }

    companion object
}
