package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import analytics.AnalyticsEvents
import android.graphics.Color
import android.graphics.Rect
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import config.AppConfig
import config.Settings
import app.res.TopicManager
import positioning.PositioningController
import app.di3.CoroutineLogging.createScope
import dagger.hilt.android.lifecycle.withCreationCallback
import databinding.FragmentGmHallplanBinding
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.tools.KeyValueStorage
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import geofence.StartGeoFenceServiceOnCondition
import hallplandata.FacilityItem
import app.taltetra.Hall
import hallplandata.SolraRixData
import hallplandata.SolraRixItem
import hallplandata.Level
import app.taltetra.MapItem
import hallplandata.PoiItem
import hallplandata.StandItem
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import location.UserLocation
import com.google.android.gms.maps.model.Polygon
import venue.Stand
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.FragmentById
import org.androidannotations.annotations.ViewById
import permission.PermissionHelper
import permissioncheck.PermissionCheckFragment
import positioning.GeoFenceManager
import positioning.PositioningManager
import ui.hide
import ui.show
import usecase.GetStandMarkerVisibility
import viewmodel.HallPlanEvent
import viewmodel.HallPlanViewModel

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment :
    SolraRixBaseFragment(),
    OnMapReadyCallback,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnPolygonClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveStartedListener,
    SolraRixBottomSheet.Listener,
    PermissionCheckFragment.Callback,
    CoroutineScope {

    private val logger: CoroutineScope = createScope("GMSolraRix")

    private lateinit var viewBinding: FragmentGmHallplanBinding

    private lateinit var googleMap: GoogleMap

    private lateinit var solraRixData: SolraRixData

    private var currentScale: Float = 0f

    private var currentZoom: Float? = null

    private var currentBearing: Float = 0f

    private lateinit var permissionItems: List<PermissionCoordinatorItem>

    @Inject
    lateinit var analyticsEvents: AnalyticsEvents

    @Inject
    lateinit var geoFenceManager: GeoFenceManager

    @Inject
    lateinit var positioningManager: PositioningManager

    @Inject
    lateinit var positioningController: PositioningController

    @Inject
    lateinit var rotationSensorHelper: RotationSensorHelper

    @Inject
    lateinit var topicManager: TopicManager

    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var keyValueStorage: KeyValueStorage

    @Inject
    lateinit var permissionHelperFactory: PermissionHelper.Factory

    @Inject
    lateinit var startGeoFenceServiceOnCondition: StartGeoFenceServiceOnCondition

    @Inject
    lateinit var getStandMarkerVisibility: GetStandMarkerVisibility

    @Inject
    lateinit var solraRixDataManager: GMSolraRixDataManager

    @Inject
    lateinit var mapMarkerManagerFactory: MapMarkerManager.Factory

    private lateinit var polygonManager: PolygonManager

    @Inject
    lateinit var polygonManagerFactory: PolygonManager.Factory

    @Inject
    lateinit var standLogoManagerFactory: StandLogoManager.Factory

    private lateinit var standLogoManager: StandLogoManager

    @ViewById(resName = "bottom_sheet")
    protected lateinit var bottomSheet: SolraRixBottomSheet

    @FragmentById(childFragment = true, resName = "map")
    protected lateinit var mapFragment: SupportMapFragment

    @FragmentArg
    @JvmField
    protected var standIds: Array<String> = emptyArray()

    private val filterButtons: MutableMap<String, RadioButton> = HashMap()
    private var polygonStands: MutableMap<Polygon, StandItem>? = null
    private var visibleHalls: List<Hall> = emptyList()

    private var pendingPoiId: String? = null

    private var updateJob: Job? = null
    private var delayedVisibility: Boolean = false
    private var logoVisibilityJob: Job? = null

    private var cameraUserControlled: Boolean = false

    private val viewModel: HallPlanViewModel by viewModels(
        extrasProducer = {
            defaultViewModelCreationExtras.withCreationCallback { factory: HallPlanViewModel.Factory ->
                factory.create()
            }
        }
    )

    @AfterViews
    protected fun setupAfterViews() {
        // Without a map the placeholder stays visible and no map callback is registered. The
        // views, geofences and POI delay are still set up.
        if (isMapAvailable()) {
            viewBinding.placeholder.root.hide()
            mapFragment.view?.show()
            mapFragment.v(this)
        } else {
            showMapUnavailable()
        }

        initViews()
        drawGeofences()
        queuePoiVisibilityWithDelay()
    }

    /**
     * The check treats the halls as a set: equal sizes plus a full intersection mean the same
     * halls in any order. While currentZoom is null the zoom comparison never matches, so the
     * stands are reloaded.
     */
    override fun onCameraIdle() {
        // reload the stands only when the visible halls or the camera changed
        updateVisibleStandsAsync(levelState().value) { halls ->
            !(halls.size == visibleHalls.size &&
                halls.intersect(visibleHalls.toSet()).size == visibleHalls.size &&
                googleMap.cameraPosition.zoom == currentZoom &&
                googleMap.cameraPosition.bearing == currentBearing)
        }

        val cameraPosition = googleMap.cameraPosition
        viewModel.onEvent(
            HallPlanEvent.CameraIdle(
                cameraPosition.bearing,
                cameraPosition.tilt,
                cameraPosition.zoom,
                cameraPosition.target
            )
        )

        viewBinding.scaleBar.update(
            cameraPosition.zoom,
            cameraPosition.target.latitude
        )
    }

    private fun onUserLocationChanged(userLocation: UserLocation) {
        // Location updates can arrive before the map or the plan data are set, and reading either
        // lateinit property then would throw.
        if (!::googleMap.isInitialized || !::solraRixData.isInitialized) {
            return
        }

        viewModel.onEvent(
            HallPlanEvent.UserLocationUpdated(
                userLocation.source,
                userLocation.levelId,
                userLocation.accuracyRadius,
                LatLng(userLocation.latitude, userLocation.longitude),
                userLocation.bearing
            )
        )

        val location = LatLng(userLocation.latitude, userLocation.longitude)
        updateUserLocationMarker(
            location,
            userLocation.accuracyRadius,
            userLocation.bearing,
            userLocation.levelId,
            userLocation.source
        )
        val mode = viewModel.uiState.value.cameraMode
        val newPosition: CameraPosition? = when (mode) {
            // DEFAULT returns null, so the camera is left where the user put it.
            CameraMode.DEFAULT -> null
            CameraMode.FOLLOW_USER -> CameraPosition.Builder(googleMap.cameraPosition)
                .target(location)
                .build()
            CameraMode.FOLLOW_USER_AND_COMPASS -> {
                val builder = CameraPosition.Builder(googleMap.cameraPosition).target(location)
                // Without map rotation the copied position keeps its current bearing, and only the
                // target moves.
                if (settings.isMapRotationEnabled()) {
                    builder.bearing(userLocation.bearing.toFloat())
                }
                builder.build()
            }
        }

        newPosition?.run {
            // The flag is cleared on both cancel and finish, so an interrupted follow animation
            // cannot leave it set.
            cameraUserControlled = true
            googleMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(this),
                object : GoogleMap.CancelableCallback {
                    override fun onCancel() {
                        cameraUserControlled = false
                    }

                    override fun onFinish() {
                        cameraUserControlled = false
                    }
                }
            )
        }
    }

    override fun onMapClick(latlng: LatLng) {
        // Whether a stand selection exists is passed on as the current highlight map being
        // non-empty.
        clearStandSelection(!polygonStands.isNullOrEmpty())
        hideStandInfo()
        resetBottomSheet()
    }

    override val coroutineContext: CoroutineContext
        get() = logger.coroutineContext

    override fun onPolygonClick(polygon: Polygon) {
        // An earlier selection is cleared before the tapped polygon is handled, so only one
        // single-selection highlight exists.
        if (isStandSelected()) {
            clearStandSelection(true)
        }
        hideStandInfo()

        val polygonPoints = polygon.points

        val item = polygon.tag as? String
        val mapStand = solraRixData.stands[item]

        // handle multiple selection
        if (standIds.size > 1) {
            val stand = solraRixData.stands[item]
            val hallId = stand?.feature?.properties?.hallId
            val hall = solraRixData.halls[hallId]

            if (hall == null) {
                clearStandSelection(true)
            }

            if (standIds.contains(item) && mapStand != null) {
                polygonStands?.put(
                    googleMap.addPolygon(
                        PolygonOptions().apply {
                            addAll(polygonPoints)
                            strokeColor(Color.parseColor("#ff0000"))
                            strokeWidth(10f)
                            zIndex(100f)
                        }
                    ),
                    mapStand
                )
            }
            return
        }

        // handle single selection
        if (mapStand != null) {
            selectStand(item)
            // Narrowing standIds to the tapped stand means later created polygons of other stands
            // are no longer auto-selected.
            if (item != null) {
                standIds = arrayOf(item)
            }
            updatePolygonStands(
                mutableMapOf(
                    googleMap.addPolygon(
                        PolygonOptions().apply {
                            addAll(polygonPoints)
                            strokeColor(Color.parseColor("#ff0000"))
                            strokeWidth(10f)
                            zIndex(100f)
                        }
                    ) to mapStand
                )
            )
            showStandInfo(mapStand)
            return
        }

        // This is reached only when the polygon tag is not a known stand. The raw tag is shown as
        // text.
        Toast.makeText(context, item, Toast.LENGTH_LONG).show()
    }

    private fun standLogoUrl(standId: String): String? {
        // This returns null both when no stand has this realmId and when its logo URL is empty, so
        // callers see a single "no logo" result.
        val stand = RealmProvider.getRealm().where(Stand::class.java).equalTo("realmId", standId).findFirst() as Stand? ?: return null
        val logoUrl = stand.logoUrl
        return if (!logoUrl.isNullOrEmpty()) {
            logoUrl
        } else {
            null
        }
    }

    /**
     * This keeps the halls on the level whose outline bounds contain the camera target.
     */
    private fun GoogleMap.hallsAtCameraTarget(level: Level): List<Hall> {
        val center = cameraPosition.target
        return solraRixData.levels.hallsOn(level)
            .filter {
                it.outlines.latLngBounds().contains(center)
            }
    }

    /**
     * The rectangle starts at the view origin. Its right edge is the screen x of a visible-region
     * corner, and it stops at the bottom sheet's top, so the part the sheet covers is left out.
     */
    private fun GoogleMap.visibleMapArea(): Rect {
        val projection = this.projection
        val visibleRegion = projection.visibleRegion
        val cornerPoint = projection.toScreenLocation(visibleRegion.farRight)
        val bottomSheetTop = bottomSheet.top

        return Rect(
            0,
            0,
            cornerPoint.x,
            bottomSheetTop
        )
    }

    /**
     * This returns null when a hall has no polygon or a POI or facility has no location, and the
     * camera then does not move.
     */
    private fun SolraRixItem.focusOnMap(): Unit? =
        when (this) {
            is StandItem -> feature.properties.displayPoint.centerOnMap()
            is Hall -> polygonManager.findPolygon(this.id)?.fitOnMap()
            is PoiItem -> locations.firstOrNull()?.latLng?.zoomOnMap()
            is FacilityItem -> locations.firstOrNull()?.latLng?.zoomOnMap()
        }

    private fun LatLng.zoomOnMap() {
        val map = googleMap
        map.uiSettings.setAllGesturesEnabled(false)
        // The target zoom is three below map.maxZoomLevel but never below currentScale. With 21 and 16 this
        // gives 18; with 21 and 19 it gives 19.
        val update = CameraUpdateFactory.newLatLngZoom(this, maxOf(map.maxZoomLevel - 3, currentScale))
        map.animateCamera(
            update,
            800,
            map.animationCallback()
        )
    }

    override fun onBackPressed(): Boolean {
        // A fragment that is not added never consumes the press. When the sheet is in state 3 it
        // is collapsed first, and false is returned.
        return if (!this.isAdded) {
            true
        } else if (bottomSheet.state == 3) {
            bottomSheet.collapse()
            false
        } else {
            true
        }
    }

    private fun appConfig(): AppConfig {
        return configProvider.config()
    }

    private fun onChildFragmentAttached(manager: FragmentManager, fragment: Fragment) {
        if (fragment is PermissionCheckFragment) {
            fragment.setCallback(this)
        }
    }

    // selects a polygon that belongs to one of the requested stands once it has been created
    private fun polygonCreatedListener(): (MapItem<*>, Polygon, Boolean) -> Unit =
        { mapItem, polygon, isHighlighted ->
            if (!isHighlighted && standIds.contains(mapItem.id) && mapItem is StandItem) {
                onPolygonClick(polygon)
            }
        }

    private fun mapItemUpdatedListener(): (MapItem<*>) -> Unit =
        { mapItem ->
            if (polygonStands?.values?.contains(mapItem) == true) {
                refreshStandMarkers()
            }
        }

    companion object
}
