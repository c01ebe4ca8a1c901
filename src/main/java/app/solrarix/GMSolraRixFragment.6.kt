package app.solrarix

import android.util.Log
import android.widget.RadioButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.ui.binding.SolraRixSheetBinding
import app.config3.SolraRixAction
import app.di3.CoroutineLogging.createLoggingScope
import app.extensions.setGone
import app.extensions.setVisible
import app.geofence.notification3.GeoFenceStarter
import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import app.taltetra.SolraRix
import app.taltetra.MapPermissionTexts
import app.solrarix.settings.MarkerVisibilityLoader
import app.permission3.GeoFenceAvailabilityChecker
import app.fragment3.PermissionCoordinatorFragment
import app.res.DynamicConfig
import app.res.SolraRixUserLocationConfig
import app.res.StringIds
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.SolraRixScreen
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson
import de.elmenex.messeapp.core.legacy.tools.KeyValueStorage
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.koin.android.ext.android.inject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnPoiClickListener, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnPolygonClickListener,
        SolraRixBottomSheet.OnStandListLoadedListener,
        PermissionCoordinatorFragment.PermissionActionCallback, CoroutineScope {

    private lateinit var mapMarkerManager: MarkerManager

    @Inject
    lateinit var geoFenceStarter: GeoFenceStarter

    @Inject
    lateinit var markerVisibilityLoader: MarkerVisibilityLoader

    @Inject
    lateinit var geoFenceAvailabilityChecker: GeoFenceAvailabilityChecker

    @Inject
    lateinit var solraRixHelper: SolraRixHelper

    private lateinit var permissionItems: List<PermissionCoordinatorItem>

    private lateinit var viewBinding: SolraRixSheetBinding
    private lateinit var googleMap: GoogleMap
    private lateinit var solraRixData: SolraRix

    private var pendingItemId: String? = null

    private var isInitialized: Boolean = false

    private val coroutineScope: CoroutineScope = createLoggingScope("GMSolraRix")

    @JvmField
    @FragmentArg
    protected var standIds: Array<String> = arrayOf()

    private val dynamicConfig: DynamicConfig by inject()

    /**
     * Starts from an empty GeoLevelItem, which is not a level taken from solraRixData.
     */
    private val selectedLevelState: MutableState<GeoLevelItem> by lazy {
        mutableStateOf(GeoLevelItem())
    }

    private val filterButtons: MutableMap<String, RadioButton> = mutableMapOf()

    companion object

    /**
     * Tracks a click on the stand with the given id, unless it is the only stand shown.
     */
    private fun selectStand(tag: String) {
        // Skips tracking only when standIds holds exactly this one id. An empty array or a list
        // with several stands still tracks the click.
        if (!standIds.contentEquals(arrayOf(tag))) {
            val screen = getActivity() as SolraRixScreen?
            val trackingParams = screen?.analyticsParams() ?: TrackingParams()
            AnalyticsTracker.getInstance().trackAction(
                trackingParams.copy(
                    analyticsPageType = AnalyticsTracker.UserAction.STAND_CLICK.toString(),
                    trackingItemId = solraRixData.standsById[tag]?.id,
                    trackingItemName = solraRixData.standsById[tag]?.feature?.properties?.name
                )
            )
        }
    }

    private fun createPermissionItems(): List<PermissionCoordinatorItem> {
        return mutableListOf<PermissionCoordinatorItem>()
                .apply {
                    // Indoor and GPS location are mutually exclusive here, so exactly one location
                    // item is always added. Every item is optional.
                    if (geoFenceManager.isActive()) {
                        add(
                            PermissionCoordinatorItem(
                                permissionType = PermissionType.LOCATION_INDOOR,
                                isOptional = true
                            )
                        )
                    } else {
                        add(
                            PermissionCoordinatorItem(
                                permissionType = PermissionType.LOCATION_GPS,
                                isOptional = true
                            )
                        )
                    }

                    // Bluetooth is requested only when indoor positioning is active. In that case
                    // the list has two items.
                    if (positioningManager.isActive()) {
                        add(
                            PermissionCoordinatorItem(
                                permissionType = PermissionType.BLUETOOTH,
                                isOptional = true
                            )
                        )
                    }
                }
    }

    private fun moveCamera(viewEffect: SolraRixAction.UpdateCameraLocationAnimated) {
        // Keeps the current zoom but clamps it to 18..20. For example, 15 becomes 18, 21 becomes
        // 20 and 19 stays 19.
        val newZoom = googleMap.cameraPosition.zoom.coerceIn(18f, 20f)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(viewEffect.latitude, viewEffect.longitude), newZoom
        ))
    }

    private fun createPermissionBannerTexts(): MapPermissionTexts {
        // Picks one of three text sets. Indoor positioning without the foreground location
        // permission asks for both at once.
        return if (positioningManager.isActive()) {
            val isGoogleLocationPermissionGranted =
                locationPermissionChecker.isForegroundLocationGranted(activity)

            if (isGoogleLocationPermissionGranted) {
                MapPermissionTexts(
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_TITLE,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_DESCRIPTION,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_CTA
                )
            } else {
                MapPermissionTexts(
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_AND_LOCATION_PERMISSION_TITLE,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_AND_LOCATION_PERMISSION_DESCRIPTION,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_AND_LOCATION_PERMISSION_CTA
                )
            }
        } else {
            MapPermissionTexts(
                StringIds.HALL_PLAN_ENABLE_LOCATION_PERMISSION_TITLE,
                StringIds.HALL_PLAN_ENABLE_LOCATION_PERMISSION_DESCRIPTION,
                StringIds.HALL_PLAN_ENABLE_LOCATION_PERMISSION_CTA
            )
        }
    }

    private fun animateCamera(viewEffect: SolraRixAction.UpdateCameraOrientationAnimated) {
        val currentPosition = googleMap.cameraPosition
        val builder = CameraPosition.Builder(currentPosition)
        // A null bearing or tilt keeps the current value, because the builder starts from the
        // current position.
        viewEffect.bearing?.let { bearing -> builder.bearing(bearing.toFloat()) }
        viewEffect.tilt?.let { tilt -> builder.tilt(tilt.toFloat()) }
        val newPosition = builder.build()
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition), OnAnimationFinishedCallback(viewEffect))
    }

    /**
     * Follows parent links until it reaches a category with no parent, and returns that root.
     */
    private fun GeoPoiCategoryJson.getTopLevelCategory(): GeoPoiCategoryJson {
        if (parent == null) {
            return this
        }

        return parent!!.getTopLevelCategory()
    }

    /**
     * Returns true and cancels the pending finish if the given user level differs from the selected one.
     */
    private fun switchLevelIfChanged(userLevelId: String?): Boolean {
        // A null user level is never treated as a change, and it leaves any pending finish
        // callback alone.
        if (userLevelId == null) {
            return false
        }

        if (userLevelId != selectedLevelState.value.id) {
            // The pending finish callback is cancelled before true is returned, so the caller can
            // switch levels without it firing.
            cancelFinishCallback()

            return true
        }

        return false
    }

    private fun updateIconMarkers() {
        // Gathers marker data on this fragment's coroutine context, then switches to Main for
        // every addMarkers call. Map objects must be changed on the UI thread.
        launch {
            solraRixDataManager.addMapItems(solraRixData.halls + solraRixData.stands)

            // Shows either hall markers for the selected level, or stand markers for each hall on
            // that level, never both.
            if (hasShownHallMarkers()) {
                val markerManager = mapMarkerManager
                val halls = solraRixData.halls.itemsFor(selectedLevelState.value)
                withContext(Dispatchers.Main) {
                    markerManager.addMarkers(halls)
                }
            } else {
                // Stands are added hall by hall, with one switch to Main per hall.
                for (hall in googleMap.getLevelHalls(selectedLevelState.value)) {
                    val markerManager = mapMarkerManager
                    val stands = solraRixData.stands.itemsFor(hall)
                    withContext(Dispatchers.Main) {
                        markerManager.addMarkers(stands)
                    }
                }
            }
        }
    }

    /**
     * toSet removes a top-level category that many POIs share. A POI with null categories adds
     * nothing. The order depends on the device language code.
     */
    private fun getSortedCategories2(): List<GeoPoiCategoryJson> =
        solraRixData.pois.flatMap { poi -> poi.feature.properties.group.categories?.map { category -> category.getTopLevelCategory() } ?: emptyList() }.toSet()
                .sortedWith(CategoryOrderComparator(Locale.getDefault().language))

    private fun getLevelForHall(hallId: String): GeoLevelItem {

        val levelId = solraRixData.hallsById[hallId]?.feature?.properties?.levelId

        if (levelId != null) {
            val level = solraRixData.levelsById[levelId]
            if (level != null) {
                return level
            }
        }

        // Falls back to the first level when the hall has no level id or the id is unknown. This
        // throws if solraRixData.levels is empty.
        val defaultLevel = solraRixData.levels.first()
        Log.w("GMSolraRix", "no valid level for hall id '$hallId' found, returning ground floor")
        return defaultLevel
    }

    /**
     * Shows the permission banner unless it was dismissed within the configured interval,
     * the user location is switched off or all permissions are granted.
     */
    private fun updatePermissionsBanner() {

        val lastDisplayTime =
            keyValueStorage.get(KeyValueStorage.StorageKey.GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME, 0L)

        val intervalMillis = TimeUnit.MINUTES.toMillis(
            dynamicConfig.solraRixPermissionBannerIntervalMinutes.toLong()
        )

        // A stored time of 0 means the banner was never dismissed, so the difference is large and
        // the banner shows. An interval of 0 minutes never suppresses it.
        if ((System.currentTimeMillis() - lastDisplayTime) < intervalMillis) {
            return
        }

        val composeView = viewBinding.permissionsBanner

        // Both actions store the current time, so the banner stays hidden for the configured
        // interval after either one.
        if (dynamicConfig.solraRixUserLocationConfig != SolraRixUserLocationConfig.BlueDotOff && !hasAllPermissions()) {
            setVisible(composeView)

            viewBinding.permissionsBanner.setContent {
                MapPermissionDisplayContent(
                    bannerTexts = createPermissionBannerTexts(),
                    onCtaClick = {
                        setGone(viewBinding.permissionsBanner)
                        keyValueStorage.put(
                            KeyValueStorage.StorageKey.GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME,
                            System.currentTimeMillis()
                        )
                    },
                    onHideButtonClick = {
                        setPermissionsBannerVisible()
                        setGone(viewBinding.permissionsBanner)
                        keyValueStorage.put(
                            KeyValueStorage.StorageKey.GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME,
                            System.currentTimeMillis()
                        )
                    }
                )
            }
        } else {
            setGone(composeView)
        }
    }

    /**
     * Returns the lowest zoom level at which each of the given halls fits on the map.
     */
    private fun GoogleMap.fitCameraToHalls(visibleHalls: Set<Hall>): Float {
        // An empty set returns the map's own minimum zoom. The local minZoomLevel declared below
        // does not exist yet, so this reads GoogleMap.minZoomLevel.
        if (visibleHalls.isEmpty()) {
            return minZoomLevel
        }

        val currentPos = cameraPosition
        // Starts at the map's maximum and only goes down, so the result is the zoom of the hall
        // that needs the widest view. That zoom keeps every hall fully in frame.
        var minZoomLevel = maxZoomLevel

        for (hall in visibleHalls) {
            // Moves the camera without animation so cameraPosition.zoom can be read right away.
            // The 100 is padding in pixels around each hall's bounds.
            moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                            hall.polygons.toLatLngBounds(), 100
                    )
            )
            minZoomLevel = min(minZoomLevel, cameraPosition.zoom)
        }

        // Puts the camera back where it was. Without this the map would be left framed on the last
        // hall measured.
        moveCamera(CameraUpdateFactory.newCameraPosition(currentPos))

        return minZoomLevel
    }

    private fun getLevelForPoi(poiId: String): GeoLevelItem {

        val levelId = solraRixData.poisById[poiId]?.feature?.properties?.levelId

        if (levelId != null) {
            val level = solraRixData.levelsById[levelId]
            if (level != null) {
                return level
            }
        }

        // Same fallback as getLevelForHall, and it throws the same way when solraRixData.levels is
        // empty.
        val defaultLevel = solraRixData.levels.first()
        Log.w("GMSolraRix", "no valid level for poi id '$poiId' found, returning ground floor")
        return defaultLevel
    }
}
