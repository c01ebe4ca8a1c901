package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import android.annotation.SuppressLint
import android.widget.Toast
import app.config3.SolraRixAction
import app.config3.MapEvent
import app.dialog.AppTheme
import app.fragment3.PermissionCoordinatorFragment
import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import app.taltetra.SolraRix
import app.taltetra.MapLayerFeature
import app.taltetra.StandFeature
import app.solrarix.options.NameDisplayMode
import app.res.R
import app.ui.binding.SolraRixSheetBinding
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg

// Drives the Google map of the hall plan: polygon and marker visibility per level,
// the level switcher, the camera and the bottom sheet that shows stand details.
@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnPolygonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener, SolraRixBottomSheet.OnStandListLoadedListener, PermissionCoordinatorFragment.PermissionActionCallback, CoroutineScope by CoroutineScope(Dispatchers.Main) {

    @FragmentArg
    @JvmField
    protected var standIds: Array<String> = arrayOf()

    private lateinit var mapMarkerManager: MarkerManager
    private lateinit var polygonManager: PolygonManager

    private lateinit var viewBinding: SolraRixSheetBinding

    private var polygonStands: Map<Polygon, MapLayerFeature>? = null

    private var highlightedPolygon: Marker? = null

    private var cameraUserControlled = false
    private var lastCameraState: RotationSensorHelper.RotationResult? = null

    private lateinit var googleMap: GoogleMap
    private lateinit var solraRixData: SolraRix

    companion object

    private var currentZoom = 0f

    private suspend fun handlePolygonVisibilities(
        level: GeoLevelItem,
        visibleHalls: List<Hall>,
        otherHalls: Set<Hall>
    ) {
        // Multi-level plans remove the polygons of the given level. Single-level plans remove the
        // other halls' polygons, then add stand and overlay polygons for each visible hall.
        if (isMultiLevel()) {
            polygonManager.removeAllPolygons(solraRixData.standLayer().forLevel(level))
            polygonManager.removeAllPolygons(solraRixData.overlayLayer().forLevel(level))
        } else {
            polygonManager.removeAllPolygons(solraRixData.standLayer().forHalls(otherHalls))
            polygonManager.removeAllPolygons(solraRixData.overlayLayer().forHalls(otherHalls))
            visibleHalls.forEach { hall ->
                polygonManager.addAllPolygons(solraRixData.standLayer().forHall(hall))
                polygonManager.addAllPolygons(solraRixData.overlayLayer().forHall(hall))
            }
        }
    }

    private fun setStandMarkers(value: Map<Polygon, MapLayerFeature>?) {
        polygonStands?.keys?.forEach { marker -> marker.remove() }

        // Both null and an empty map clear the sheet. The stored value is replaced in every case,
        // including with null.
        if (value == null || value.isEmpty()) {
            bottomSheet.clear()
        }

        polygonStands = value
    }

    // Signed shortest rotation from one angle to another, in degrees
    private fun shortestAngleDelta(from: Float, to: Float): Float {
        // Signed difference in degrees, in the range [-180, 180). Adding 540 keeps the left side
        // positive for angles in [0, 360), since Kotlin's % keeps the sign of the dividend.
        // Example: from 350 to 10 gives (10 - 350 + 540) % 360 - 180 = 20, a turn of +20 rather
        // than -340.
        return (to - from + 540f) % 360f - 180f
    }

    private fun updateCamera(cameraMode: CameraFollowMode, result: RotationSensorHelper.RotationResult) {
        // With no earlier reading, smoothing starts from 0.
        val lastMapRotation = lastCameraState?.rotation ?: 0f
        val delta = shortestAngleDelta(lastMapRotation, result.rotation)
        // move only part of the way towards the new rotation to smooth the sensor values
        val smoothed = lastMapRotation + delta * 0.1f

        // Rotation events are sent only once the hall plan has been loaded; solraRixData is
        // lateinit.
        if (::solraRixData.isInitialized) {
            getLogoView().onEvent(MapEvent.DeviceRotation(result.sensorType, result.rotation, smoothed, result.accuracy))
        }

        // The smoothed value is stored, not the raw reading, so the next delta continues from what
        // is actually shown.
        lastCameraState = result.copy(rotation = smoothed)

        highlightedPolygon?.rotation = smoothed

        // The camera is turned only in compass-follow mode and only while the user has not taken
        // control of it.
        if (cameraMode == CameraFollowMode.FOLLOW_USER_AND_COMPASS && !cameraUserControlled) {
            val cameraPosition = CameraPosition.Builder(googleMap.cameraPosition)
                .bearing(smoothed)
                .zoom(googleMap.cameraPosition.zoom)
                .build()
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
        }
    }

    private fun setupLevelSwitcher() {
        viewBinding.composeView4.setContent {
            AppTheme {
                LevelSwitcherContent(this).Content()
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        // Without foreground location permission, nothing happens.
        if (getIsForegroundLocationPermissionGranted().isForegroundLocationGranted(activity)) {
            applyUserLocation()
        }
    }


    private suspend fun handleStandMarkerVisibilities(hall: Hall) {
        if (getStandMarkerVisibility().markerVisibility != NameDisplayMode.NONE) {
            val markerFeatures = mutableListOf<Marker>()

            mapMarkerManager.addAllMarkers(
                solraRixData.standLayer().forHall(hall),
                StandMarkerCollector(markerFeatures)
            )

            // update marker states
            val cameraZoom = googleMap.cameraPosition.zoom

            // At this zoom, every collected marker gets 1f directly instead of a per-marker
            // visibility update.
            if (cameraZoom == googleMap.maxZoomLevel) {
                markerFeatures.forEach { it.alpha = 1f }
            } else {
                mapMarkerManager.updateMarkerVisibilities(solraRixData.standLayer().forHall(hall))
            }
        } else {
            withContext(Dispatchers.Main) {
                AddMarkersBatchCoroutine(
                    solraRixData.standLayer().forHall(hall),
                    mapMarkerManager
                )
            }
            withContext(Dispatchers.Main) {
                RemoveMarkersCoroutine(
                    solraRixData.standLayer().forHall(hall),
                    mapMarkerManager
                )
            }
        }
    }

    private fun halfExpandBottomSheet() {
        BottomSheetBehavior
            .from(viewBinding.composeView7)
            .state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun collapseBottomSheet() {
        viewBinding.sheet.hide()
        BottomSheetBehavior
            .from(viewBinding.composeView7)
            .state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun showStandInfo(standItem: MapLayerFeature?) {
        // A null stand leaves the sheet unchanged.
        if (standItem == null) return

        // When no stand name is known, the title falls back to a hall-based format.
        val selectedStandName = getStandName(standItem.feature().id())
            ?: String.format(AppUtils.resString(R.string.stand_in_hall_format), standItem.feature().hall().getName())

        // Throws ClassCastException if the feature is not a StandFeature.
        bottomSheet.destination = (standItem.feature() as StandFeature).coordinates().v0().v0()
        bottomSheet.pageItem = RouteService.builder()
            .id(standItem.feature().id())
            .title(selectedStandName)
            .subtitle(buildStandLinkSummary(standItem.feature().id()))
            .enabled(true)
            .build()
        halfExpandBottomSheet()
    }

    private fun handleViewEffect(viewEffect: SolraRixAction) {
        when (viewEffect) {
            //Level
            is SolraRixAction.SelectLevel -> selectLevel(viewEffect.levelId)

            //Map Effects
            SolraRixAction.ShowOutOfVenueBoundsToast -> showMessageToast()
            is SolraRixAction.UpdateCameraOrientationAnimated -> animateCamera(viewEffect)
            is SolraRixAction.UpdateCameraLocationAnimated -> moveCamera(viewEffect)
        }
    }

    private fun showMessageToast() {
        Toast.makeText(
            context,
            R.string.location_out_of_bounds,
            Toast.LENGTH_LONG
        ).show()
    }

    private fun allStandMarkersReady(): Boolean {
        // True only with at least two stand ids and exactly as many entries in polygonStands. A
        // null map gives false.
        return standIds.size > 1 && polygonStands?.let { standIds.size == it.size } == true
    }
}
