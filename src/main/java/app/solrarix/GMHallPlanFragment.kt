/*
 * Shows a venue hall plan on a Google map and keeps its layers in step with the selected level,
 * the camera and the user's position. onMapReady creates the polygon, marker and logo managers,
 * loads the plan through hallPlanDataManager, sets up the views and applies the selection from the
 * fragment arguments. From then on levelState drives runSetLevelJob and the visibility jobs, which
 * add or remove stand, passage, POI and logo layers depending on the halls on screen and on
 * whether the zoom is below budgetAvailable. Taps on polygons and markers set the stand highlight
 * (polygonStands) or the POI selection (kept in levelId) and fill the bottom sheet, while position
 * updates move the user marker and, in the follow modes, the camera. Anything that reads
 * hallPlanData, levelState or mapViewModel needs the plan loaded first, which is why several entry
 * points check the lateinit fields.
 */
package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.CameraUpdateFactory
import android.content.Context
import android.content.Intent
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.res.AppHolder
import app.res.AppSettings
import app.res.HallPlanUserLocationConfig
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
import de.elmenex.messeapp.core.legacy.view.AnchorSheetBehavior
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import app.legacy.usecase.DebugModeStore
import app.runtime.DynamicConfigProvider
import app.geofence3.GeofenceDataTrigger
import geofence.presentation.GeoFencingController
import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import app.taltetra.HallPlan
import app.taltetra.MapLayerFeature
import app.solrarix.settings.MarkerVisibilityLoader
import app.config3.GmHallPlanViewModel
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
import app.ui.binding.FragmentMapBinding
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.customentity.CustomEntity
import app.event4.CachedAccount
import app.model.RealmEntityModel
import app.product.data.RealmProduct
import app.listing2.ListUtils
import io.realm.kotlin.where
import kotlinx.coroutines.delay
import venue.StandPlacement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import app.config3.HallPlanAction
import app.config3.MapEvent
import app.dialog.AppTheme
import app.taltetra.StandFeature
import app.solrarix.options.NameDisplayMode
import app.res.R
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import app.geofence.notification3.GeoFenceStarter
import app.geofence2.Geofence
import app.taltetra.Poi
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.HallPlanScreen
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.LinkPropertyJson
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import links.JobOfferLink
import java.util.Locale
import android.util.Log
import app.di3.CoroutineLogging.createLoggingScope
import app.extensions.setGone
import app.extensions.setVisible
import app.taltetra.PermissionTexts
import app.res.DynamicConfig
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.MarkerOptions
import app.res.AppColors2
import app.res.ResourceIds
import app.model4.BaseRealmObject
import app.config3.PoiEvent
import android.graphics.Rect
import app.di3.CoroutineLogging.createScope
import app.taltetra.GeoLevelItem as Level
import app.taltetra.Passage
import app.taltetra.MapItem
import kotlin.coroutines.CoroutineContext
import app.geofence.location.GeoLocationData
import venue.Stand
import org.androidannotations.annotations.AfterViews
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.compose.runtime.snapshotFlow
import androidx.fragment.app.FragmentOnAttachListener
import com.google.android.gms.maps.model.MapStyleOptions
import app.taltetra.MapMarkerTag
import app.taltetra.MapMarkerType
import app.event3.FavoritesChangedEvent
import kotlinx.coroutines.cancel
import position.PositionRequest
import app.res.MenuIds
import app.res.RawIds
import app.res.ViewIds
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import debuginfo.debugInfoContent
import app.taltetra.MarkerGroup

@EFragment(resName = "fragment_gm_solrarix")
open class GMHallPlanFragment : InjectableFragment(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnPolygonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener,
    SolraRixBottomSheet.OnStandListLoadedListener, PermissionCoordinatorFragment.PermissionActionCallback,
    CoroutineScope by CoroutineLogging.createLoggingScope("GMSolraRix") {

    /**
     * Created through the Hilt creation callback with the plan's sorted POI categories and sorted
     * top-level categories, computed when the view model is first read. Both read hallPlanData, so
     * that first read must come after the plan is loaded; onMapReady loads it before initViews
     * starts observing this view model.
     */
    internal val mapViewModel: PoiFilterViewModel by viewModels(extrasProducer = {
        defaultViewModelCreationExtras.withCreationCallback<PoiFilterViewModel.PoiFilterViewModelFactory> {
            it.create(getSortedPoiCategories(), getSortedCategories2())
        }
    })
    /**
     * Created through its factory without arguments; receives camera, position and permission
     * events through onEvent and exposes uiState, whose cameraMode decides how
     * onUserLocationChanged moves the camera.
     */
    internal val hallPlanViewModel: GmHallPlanViewModel by viewModels(extrasProducer = {
        defaultViewModelCreationExtras.withCreationCallback<GmHallPlanViewModel.Factory> { it.create() }
    })

    /**
     * Alias of levelState; the first read runs levelState's lazy resolveLevel, so it also needs
     * the loaded plan.
     */
    private val selectedLevelState: MutableState<GeoLevelItem> get() = levelState
    private val registrationListener: MutableMap<String, RadioButton> = mutableMapOf()
    /**
     * Zoom threshold used by isMultiLevel: below 19 the handlers strip stand layers and show hall
     * markers, at 19 or more they show the stands, passages and logos of the halls on screen.
     */
    private var budgetAvailable = 19f
    /**
     * Highlight polygons added by onPolygonClick, each mapped to the stand it outlines; the
     * LinkedHashMap keeps insertion order. An empty map means no stand is highlighted.
     */
    private var polygonStands: MutableMap<Polygon, MapLayerFeature>? = LinkedHashMap()
    /**
     * Halls found on screen by the last visibility run; onCameraIdle compares the new on-screen
     * halls with this list to skip runs that would change nothing.
     */
    private var visibleHalls: List<Hall> = emptyList()
    /**
     * Category id sets keyed by the selected key, taken from mapViewModel.selectedCategories;
     * handlePoiVisibilities looks up the search query in it.
     */
    private var categoryFiltersByLevel: Map<String, Set<String>> = emptyMap()
    /**
     * Evaluated once. It is true unless the debug store asks to confine the camera; when it is
     * false, onMapReady restricts the camera target to the venue bounds.
     */
    private val isInteractionLocked by lazy { !debugModeStore.getHallPlanConfineCameraToVenue() }
    /**
     * Holds whether the foreground location permission was granted at its first read and is not
     * re-read later in the fragment's life. isSheetEnabled returns it, so it gates geofence
     * drawing, the debug info view and the user-location redraws.
     */
    private val isPoiSelectionEnabled by lazy { foregroundLocationPermissionChecker.isForegroundLocationGranted(requireContext()) }
    /**
     * Added to the activity's fragment manager in onViewCreated and removed in onDestroyView;
     * forwards to onFragmentAttached, which gives each attached PermissionCoordinatorFragment this
     * fragment as its callback.
     */
    private val fragmentAttachListener = { fragmentManager: FragmentManager, fragment: Fragment -> onFragmentAttached(fragmentManager, fragment) }

    companion object {
        fun getPoiSelectionState(fragment: GMHallPlanFragment): PoiFilterViewModel = fragment.mapViewModel
        fun getLevelState(fragment: GMHallPlanFragment): MutableState<GeoLevelItem> = fragment.levelState
        fun getViewBinding(fragment: GMHallPlanFragment): FragmentMapBinding = fragment.viewBinding

        /** Applies the current level's POI visibilities again (the category badge's tap). */
        fun triggerRefresh(fragment: GMHallPlanFragment) {
            // Runs in the fragment's scope. handlePoiVisibilities reads searchQuery and
            // categoryFiltersByLevel when it runs, so the refresh reflects the latest filter
            // state.
            fragment.launch { fragment.handlePoiVisibilities(fragment.levelState.value) }
        }

        /** Hides the POI category sheet once the selected category has no chips to show. */
        fun onSheetClosed(fragment: GMHallPlanFragment) = fragment.halfExpandBottomSheet()
    }

    /**
     * Stand ids to select. One id selects that stand as a tap would, several are highlighted
     * together and zoomed to, and forgetting the selection empties the array.
     */
    @FragmentArg @JvmField protected var standIds: Array<String> = arrayOf()
    /**
     * Hall to zoom to when no stand ids are given; resolveLevel also falls back to it when the
     * first stand id is not in the plan.
     */
    @FragmentArg @JvmField protected var hallId: String? = null
    /**
     * Used as a POI id throughout: applySelectionFromArguments and updatePoiSelection select the
     * POI with this id, onMarkerClick stores the tapped POI's id here, and removePoiSelection sets
     * it back to null.
     */
    @FragmentArg @JvmField protected var levelId: String? = null
    /**
     * Read by updatePoiSelection only while levelId is null, and then matched against the root
     * categories or selected as a category.
     */
    @FragmentArg @JvmField protected var levelIdArg: String? = null

    @Inject lateinit var hallPlanDataManager: GMHallPlanDataManager
    @Inject lateinit var mapMarkerManagerFactory: MarkerManager.Factory
    @Inject lateinit var appSettings: AppSettings
    @Inject lateinit var topicManager: TopicManager
    @Inject lateinit var preferenceStore: PreferenceStore2
    @Inject lateinit var foregroundLocationPermissionChecker: ForegroundLocationPermissionChecker
    @Inject lateinit var appContext: Context
    @Inject lateinit var permissionTrackerFactory: PermissionTracker.PermissionTrackerFactory
    @Inject lateinit var observableParticipations: ObservableParticipations
    @Inject lateinit var geofenceDataTrigger: GeofenceDataTrigger
    @Inject lateinit var geoFencingController: dagger.Lazy<GeoFencingController>
    @Inject lateinit var observableStatus: ObservableStatus
    @Inject lateinit var debugModeStore: DebugModeStore
    @Inject lateinit var sessionSettings: AppSettings
    @Inject lateinit var dynamicConfigProvider: DynamicConfigProvider
    @Inject lateinit var rotationSensorHelper: RotationSensorHelper

    /**
     * Child map fragment; setupAfterViews requests the map from it asynchronously, or hides its
     * view when Play services are not available.
     */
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
    private var camRot: RotationSensorHelper.Result? = null
    private var cameraMoving = false
    internal var pendingPoiId: String? = null
    private var updatePoiVisibilities: Job? = null
    /**
     * The visibility job that is running. runVisibilityJobScheduler reuses or replaces it and
     * clears it on completion, and removeLayersOfLevels cancels it before removing layers.
     */
    private var currentLevelJob: Job? = null
    /**
     * Follow-up job started by each visibility run; the next run cancels and joins it before
     * replacing visibleHalls.
     */
    private var logoVisibilityJob: Job? = null
    private lateinit var permissionList: List<PermissionCoordinatorItem>
    internal lateinit var viewBinding: FragmentMapBinding
    private lateinit var googleMap: GoogleMap
    internal lateinit var hallPlanData: HallPlan
    /**
     * Created in onMapReady from the injected factories, like the polygon and logo managers below;
     * any use before that hits an uninitialized lateinit.
     */
    internal lateinit var mapMarkerManager: MarkerManager
    internal lateinit var polygonManager: PolygonManager
    internal lateinit var standLogoManager: StandLogoManager
    private lateinit var mapLoader: PermissionTracker

    /**
     * Pans to the point and keeps the current zoom, using moveCameraTo's 800 ms animation.
     */
    private fun moveToPoint(point: GeoPointJson) = LatLng(point.latitude, point.longitude).moveCameraTo()

    /**
     * All gestures are turned off first so the user cannot interrupt the 800 ms animation; the
     * callback from createMapListener receives its end. The target bounds include every point of
     * every polygon, with 100 px padding.
     */
    private fun zoomToPolygons(polygons: List<PolygonOptions>) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(computeBounds(polygons), 100), 800, googleMap.createMapListener())
    }

    /**
     * Same animation as zoomToPolygons for one drawn polygon, using the polygon's current points.
     */
    private fun zoomToPolygon(item: Polygon) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(item.getPolygonBounds(), 100), 800, googleMap.createMapListener())
    }

    /**
     * LatLngBounds.Builder.build throws when no point was included, so the list must contain at
     * least one polygon with points.
     */
    private fun computeBounds(polygons: List<PolygonOptions>): LatLngBounds {
        val builder = LatLngBounds.builder()
        polygons.forEach { polygon -> polygon.points.forEach { builder.include(it) } }
        return builder.build()
    }

    /**
     * Only the first stand's hall is checked. If that stand or its hall is missing from the plan
     * (a null hall id also finds nothing), the whole selection is dropped and a toast is shown.
     * Otherwise the extra polygons of every listed stand are joined, with unknown stands adding
     * none, and the camera fits them all.
     */
    private fun zoomToSelectedStands() {
        val hallId = hallPlanData.stand[standIds.first()]?.feature?.geoStandProperties?.hallId
        // The hall of the first selected stand is not part of this hall plan
        if (hallPlanData.hall[hallId] == null) {
            clearStandSelection(true)
            Toast.makeText(context, StringIds.standHallNotFound, Toast.LENGTH_LONG).show()
            return
        }
        val allPolygons = standIds.map { stand ->
            hallPlanData.stand[stand]
        }.flatMap {
            it?.extraPolygons.orEmpty()
        }
        zoomToPolygons(allPolygons)
    }

    /**
     * The running visibility job is cancelled and joined first, so it cannot add layers while they
     * are being removed. The five removals then run in parallel as children of this
     * coroutineScope, and the function returns only after all of them have finished.
     */
    internal suspend fun removeLayersOfLevels(levels: List<GeoLevelItem>, otherLevels: List<GeoLevelItem>) {
        coroutineScope {
            val currentLevelJobCopy = currentLevelJob
            currentLevelJobCopy?.cancelAndJoin()

            launch {
                RemovePolygonLayersCoroutine(this@GMHallPlanFragment, levels).run()
            }
            launch {
                RemoveLayersOfLevelsCoroutine(this@GMHallPlanFragment, otherLevels).run()
            }
            launch {
                RemoveStandLayersCoroutine(levels, this@GMHallPlanFragment).run()
            }
            launch {
                RemovePolygonsForLevelsCoroutine(levels, this@GMHallPlanFragment).run()
            }
            launch {
                RemoveMarkersForLevelsCoroutine(levels, this@GMHallPlanFragment).run()
            }
        }
    }

    /**
     * The arguments are checked in a fixed order and only the first that applies is used. Exactly
     * one stand id selects that stand, several zoom to all of them, otherwise hallId zooms to the
     * hall, otherwise levelId is looked up as a POI, which is selected, redrawn as selected and
     * shown in the sheet. Ids not in the plan do nothing.
     */
    internal fun applySelectionFromArguments() {
        val standIds = standIds
        val hallId = hallId
        val levelId = levelId
        if (standIds.size == 1) {
            hallPlanData.stand[standIds.first()]?.handleMapItemClick()
            return
        } else if (standIds.size > 1) {
            zoomToSelectedStands()
            return
        } else if (hallId != null) {
            hallPlanData.hall[hallId]?.handleMapItemClick()
            return
        } else if (levelId != null) {
            hallPlanData.poi[levelId]?.let { poi ->
                poi.handleMapItemClick()
                updatePoiMarkers(poi, true)
                showPoiDetails(poi)
            }
        }
    }

    /**
     * Looks up the selected POI by levelId. When levelId is null or not in the plan nothing
     * happens and levelId stays. Otherwise the POI's markers are rebuilt unselected, or only
     * removed when redrawPoiAfterRemoving is false, and with unselect levelId is cleared.
     */
    private fun removePoiSelection(redrawPoiAfterRemoving: Boolean = true, unselect: Boolean = true) {
        hallPlanData.poi[levelId]?.let { poi ->
            updatePoiMarkers(poi, false, redrawPoiAfterRemoving)
            when (unselect) {
                true -> levelId = null
                else -> Unit
            }
        }
    }

    /**
     * True below zoom 19. For example, at zoom 17.5 the visibility handlers remove stand layers
     * and show hall markers, while at 19 they show the stands of the halls on screen. Needs
     * googleMap.
     */
    private fun isMultiLevel(): Boolean = googleMap.cameraPosition.zoom < budgetAvailable

    /**
     * The empty map goes through setStandMarkers, which removes the highlight polygons and hides
     * the stand sheet. With forgetSelectedStands the requested ids are dropped too, so
     * polygonCreatedListener no longer re-selects those stands.
     */
    private fun clearStandSelection(forgetSelectedStands: Boolean = false) {
        setStandMarkers(LinkedHashMap())
        when (forgetSelectedStands) {
            true -> standIds = arrayOf()
            else -> Unit
        }
    }

    /**
     * The dialog is shown at most once, because the preference is set before the request. It is
     * shown only between the current topic's start and end date (the exact start or end instant
     * still passes) and only while some permission is missing.
     */
    private fun checkLocationPermission() {
        val geoBlueDotSettings = dynamicConfig.hallPlanUserLocationConfig
        if (geoBlueDotSettings is HallPlanUserLocationConfig.BlueDotOn && !geoBlueDotSettings.showPermissionScreensOnHallPlan) {
            return
        }
        val now = Date() // Current date and time
        when {
            now < topicManager.currentTopic.startDate -> Unit // Current date & time is before start time
            now > topicManager.currentTopic.endDate -> Unit // Current date & time is after end time
            hasAllPermissions() -> Unit
            AppUtils.getPreferences().getBoolean("locationPermissionAlreadyRequested", false) -> Unit
            else -> {
                AppUtils.getPreferences().edit().putBoolean("locationPermissionAlreadyRequested", true).apply()
                requestPermissions()
            }
        }
    }

    /**
     * Uses the current activity's fragment manager and the items built in onViewCreated; without a
     * current activity nothing is shown.
     */
    private fun requestPermissions(panToUser: Boolean = true) {
        val activity: FragmentActivity = AppHolder.service.activityProvider.currentActivity ?: return
        val launcher = PermissionCoordinatorFragment.PermissionDialogLauncher
        val supportFragmentManager = activity.supportFragmentManager
        launcher.showPermissionDialogWithOptions(supportFragmentManager, permissionItems)
    }

    /**
     * Removes both map objects, if present, and drops the references so a later call does nothing.
     */
    private fun clearMapHandles() {
        allToSomeNormalSelection?.remove()
        alphaPolygon?.remove()
        allToSomeNormalSelection = null
        alphaPolygon = null
    }

    /**
     * The stand sheet is hidden at once, and the rest runs in a coroutine. The selected POI's
     * markers are removed without a redraw and levelId is cleared, then every POI marker of the
     * given level is removed. selectLevel passes the level being left.
     */
    private fun resetPoiSelection(level: GeoLevelItem?) {
        bottomSheet.hide()
        launch {
            removePoiSelection(false, true)
            level?.let {
                val markerManager = mapMarkerManager
                val planData = hallPlanData
                markerManager.removeAllMarkers(planData.pois.getItems(level))
            }
        }
    }

    /**
     * Job of the current setMapItemsForLevel run, which runSetLevelJob cancels before starting a
     * new one; onMapReady also stores its level-state collector here.
     */
    private var levelJob: Job? = null

    private var zoomLevel: Float? = null

    /**
     * updateCamera sets its rotation to the smoothed heading.
     */
    private var highlightedPolygon: Marker? = null

    /**
     * Last rotation result carrying the smoothed rotation, used as the starting point of the next
     * smoothing step; 0 is assumed before the first result.
     */
    private var lastCameraState: RotationSensorHelper.Result? = null

    /**
     * True while onUserLocationChanged's follow animation runs; updateCamera skips its compass
     * move then, and onMapReady leaves the minimum zoom unset.
     */
    private var cameraUserControlled: Boolean = false

    private lateinit var permissionItems: List<PermissionCoordinatorItem>

    /**
     * Set by runVisibilityJobScheduler when a positive delay is requested, and cleared by the
     * waiting loop in scheduleVisibilityJob.
     */
    private var delayedVisibility = false

    /**
     * Level radio buttons by level id; updateLevelButtons checks the one whose tag equals the
     * selected id.
     */
    private val filterButtons: MutableMap<String, RadioButton> = mutableMapOf()

    /**
     * Lowest zoom at which the selected level's halls fit, set by fitCameraToHalls; zoomOnMap
     * never zooms out below it.
     */
    private var currentScale = 0f

    /**
     * Cancels the current level job and restarts it for the currently selected level.
     */
    private fun runSetLevelJob() {
        // Cancelling first keeps runs for different levels from overlapping.
        levelJob?.cancel()
        levelJob = launch {
            setMapItemsForLevel(selectedLevelState.value)
        }
    }

    /**
     * Starts the visibility job for [level], or returns the running one unless [cancelIfRunning] is set.
     */
    private fun runVisibilityJobScheduler(
        scope: CoroutineScope, level: GeoLevelItem,
        visibilityJobDelay: Long = 100,
        cancelIfRunning: Boolean = false,
        visibilityJobPrecondition: ((List<Hall>) -> Boolean)? = null
    ): Job {
        // Unless cancelIfRunning is set, a call made while a job is running returns that job
        // unchanged, so camera-idle events during a run do not start a second one; the running job
        // keeps its own level and precondition.
        val existing = currentLevelJob
        if (existing != null && !cancelIfRunning) {
            return existing
        }

        // A positive delay makes the new job wait at least one period before it reads the screen;
        // 0, as used by the level and resume paths, skips the wait.
        delayedVisibility = visibilityJobDelay > 0

        existing?.cancel()
        val job =
            scheduleVisibilityJob(
                scope = scope,
                level = level,
                delayMillis = visibilityJobDelay,
                visibilityPrecondition = visibilityJobPrecondition
            )
        currentLevelJob = job
        // This also runs on cancellation. The reference is cleared only while it still points to
        // this job, and the map listeners are registered again.
        job.invokeOnCompletion {
            if (currentLevelJob === job) currentLevelJob = null
            registerMapListeners(googleMap)
        }
        return job
    }

    /**
     * Builds a comma-separated summary of how many entries of each kind link to the given stand.
     */
    private fun getStandLinkSummary(standId: String): String {
        // The five queries are: placements of the stand, accounts whose location is a stand link
        // to it, entity models and products listing it, and custom entities whose page sections
        // link to it. Each non-empty count becomes a plural string and empty counts are left out.
        // The parts are joined with ", ", so 2 placements and 1 product give two parts, and no
        // matches give an empty string.
        val realm = hostActivity.realm
        val placements = realm.where<StandPlacement>().equalTo(ListUtils.joinPath("stand", "realmId"), standId).findAll()
        val accounts = realm.where<CachedAccount>()
            .equalTo(ListUtils.joinPath("location", "actionTypeName"), "STAND_LINK")
            .equalTo(ListUtils.joinPath("location", "actionParams"), standId).findAll()
        val entityModels = realm.where<RealmEntityModel>().equalTo(ListUtils.joinPath("stands", "realmId"), standId).findAll()
        val products = realm.where<RealmProduct>().equalTo(ListUtils.joinPath("stands", "realmId"), standId).findAll()
        val customEntities = realm.where<CustomEntity>()
            .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionTypeName"), "STAND_LINK")
            .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionParam"), standId).findAll()
        return listOfNotNull(
            if (placements.isEmpty()) null else AppUtils.getPluralString(R.plurals.stand_placements, placements.size),
            if (accounts.isEmpty()) null else AppUtils.getPluralString(R.plurals.cached_accounts, accounts.size),
            if (entityModels.isEmpty()) null else AppUtils.getPluralString(R.plurals.entity_models, entityModels.size),
            if (products.isEmpty()) null else AppUtils.getPluralString(R.plurals.products, products.size),
            if (customEntities.isNotEmpty()) AppUtils.getPluralString(R.plurals.custom_entities, customEntities.size) else null
        ).joinToString()
    }

    /**
     * Does nothing before the map and plan exist or for an unknown id. The POI selection is reset
     * for the level being left before levelState changes; the change is also seen by onMapReady's
     * snapshotFlow collector. The new level then sets currentScale, the user marker is redrawn
     * with same-level or other-level colors, the buttons follow and the level job restarts.
     */
    internal fun selectLevel(levelId: String) {
        if (!this::googleMap.isInitialized || !this::hallPlanData.isInitialized) {
            return
        }

        val selectedLevel = hallPlanData.levels.firstOrNull { it.id == levelId } ?: return
        resetPoiSelection(selectedLevelState.value)
        clearStandSelection(forgetSelectedStands = true)
        selectedLevelState.value = selectedLevel

        currentScale = googleMap.fitCameraToHalls(hallPlanData.halls.getItems(selectedLevelState.value))
        applyUserLocation()

        updateLevelButtons(levelId)
        runSetLevelJob()
    }

    /**
     * Waits, reads the level's halls on screen and checks the precondition; when it rejects them
     * the run ends without changing anything. Otherwise the previous logo job is joined,
     * visibleHalls, currentZoom and currentBearing are stored for onCameraIdle's next comparison,
     * and the level's other halls go to a follow-up job kept in logoVisibilityJob.
     */
    private fun scheduleVisibilityJob(
        scope: CoroutineScope,
        level: GeoLevelItem,
        delayMillis: Long,
        visibilityPrecondition: ((List<Hall>) -> Boolean)?
    ) = scope.launch {
        // The flag is cleared before each sleep, so the loop sleeps once per time the flag was
        // set; with a delay of 0 the flag is false and the job does not sleep.
        while (delayedVisibility) {
            delayedVisibility = false
            delay(delayMillis)
        }

        val levelHalls = getLevelHalls(googleMap, level)
        if (visibilityPrecondition != null && !visibilityPrecondition.invoke(levelHalls)) {
            return@launch
        }

        // stop the previous logo job before the visible halls are replaced
        logoVisibilityJob?.cancelAndJoin()

        visibleHalls = levelHalls
        currentZoom = googleMap.cameraPosition.zoom
        currentBearing = googleMap.cameraPosition.bearing

        // The level's halls that are not on screen, as a set: halls A, B and C with only B on
        // screen give {A, C}.
        val otherHalls = hallPlanData.halls.getItems(level).filter { it !in levelHalls }.toSet()

        logoVisibilityJob = this@GMHallPlanFragment.launch {
            scheduleVisibilityJob(this@GMHallPlanFragment, level, levelHalls, otherHalls)
        }
    }

    /**
     * Returns hallPlanViewModel; updateCamera sends the rotation events to it.
     */
    private fun getLogoView(): GmHallPlanViewModel {
        return hallPlanViewModel
    }

    /**
     * Below the stand zoom no logos are kept for the whole level. Otherwise the logos of stands in
     * off-screen halls are removed and those of on-screen halls are added, so panning swaps logos
     * hall by hall.
     */
    internal suspend fun handleLogoVisibilities(
        level: GeoLevelItem,
        visibleHalls: List<Hall>,
        otherHalls: Set<Hall>
    ) {
        if (isMultiLevel()) {
            standLogoManager.removeLogos(hallPlanData.stands.getByLevel(level))
            return
        }

        standLogoManager.removeLogos(hallPlanData.stands.getByHalls(otherHalls)) // remove logos of the stands in the other halls
        for (hall in visibleHalls) {
            standLogoManager.addLogos(hallPlanData.stands.getByHall(hall))
        }
    }

    /**
     * Acts only when a button is registered for the id; then the buttons whose tag equals it are
     * checked and all others are unchecked.
     */
    private fun updateLevelButtons(selectedLevelId: String) {
        if (filterButtons[selectedLevelId] != null) {
            filterButtons.values.forEach {
                it.isChecked = it.tag == selectedLevelId
            }
        }
    }

    private var searchQuery: String? = null

    private var selectedMarker: Marker? = null

    private lateinit var permissionCoordinatorItems: List<PermissionCoordinatorItem>

    private var poiJob: Job? = null

    /**
     * The click, polygon and marker listeners all point at this fragment; each completed
     * visibility job sets them again.
     */
    private fun registerMapListeners(map: GoogleMap) {
        map.setOnMapClickListener(this)
        map.setOnPolygonClickListener(this)
        map.setOnMarkerClickListener(this)
    }

    /**
     * Below the stand zoom the level's stand and passage markers are removed and its hall markers
     * added. At stand zoom the off-screen halls lose their stand and passage markers and get hall
     * markers, while each on-screen hall loses its own markers and gets passage and stand markers.
     * setMapItemsForLevel passes no visible halls for every other level.
     */
    internal suspend fun handleMarkerVisibilities(level: GeoLevelItem, visibleHalls: List<Hall>, otherHalls: Set<Hall>) {
        if (isMultiLevel()) {
            mapMarkerManager.removeAllMarkers(hallPlanData.stands.getByLevel(level))
            mapMarkerManager.removeAllMarkers(hallPlanData.passages.getByLevel(level))
            mapMarkerManager.addAllMarkers(hallPlanData.halls.getItems(level), handleMarkerVisibilitiesCollector)
        } else {
            mapMarkerManager.removeAllMarkers(hallPlanData.stands.getByHalls(otherHalls))
            mapMarkerManager.removeAllMarkers(hallPlanData.passages.getByHalls(otherHalls))

            mapMarkerManager.addAllMarkers(otherHalls, handleMarkerVisibilitiesFinisher)

            visibleHalls.forEach { hall ->
                mapMarkerManager.removeMarkersFor(hall)
                mapMarkerManager.addAllMarkers(hallPlanData.passages.getByHall(hall))
                handleStandMarkerVisibilities(hall)
            }
        }
    }

    internal suspend fun handlePoiVisibilities(level: GeoLevelItem) {
        // Falls back to the query itself when no non-empty category set is mapped for it
        val categoryIdFilter = searchQuery?.let { filter ->
            categoryFiltersByLevel[filter]?.takeIf { it.isNotEmpty() } ?: setOf(filter)
        }.orEmpty()

        // For example, a query "food" mapped to {"cafe", "bar"} keeps POIs whose category chain
        // holds cafe or bar, and an unmapped "food" looks for a category with the id food.
        updatePoiVisibility(hallPlanData.pois.getItems(level), categoryIdFilter)
        // With an empty filter, updatePoiVisibility has marked every POI invisible, yet each POI
        // still gets both marker sets. With a filter only matching POIs get them and the others
        // lose theirs. Adding runs on the main thread, while removal and the final visibility
        // update run in the caller's context.
        hallPlanData.pois.getItems(level).forEach {
            if (it.isVisible || categoryIdFilter.isEmpty()) {
                withContext(Dispatchers.Main) { AddMarkersCoroutine(mapMarkerManager, it, PoiVisibilityUpdate(it)).invoke(this) }
                withContext(Dispatchers.Main) { AddMarkersSecondaryCoroutine(mapMarkerManager, it, PoiAltVisibilityUpdate(it)).invoke(this) }
            } else {
                mapMarkerManager.removeMarkersFor(it)
            }
        }
        mapMarkerManager.updateMarkerVisibilities(hallPlanData.pois.getItems(level))
    }

    /**
     * Runs in three phases. First it clears stand and passage markers on every other level and
     * refreshes POIs on this level and the lower ones, all in parallel, then waits for them. Then
     * it starts an immediate visibility run that replaces any running job, and waits for it. The
     * last join waits for whatever job is current by then, which may be a newer one.
     */
    private suspend fun setMapItemsForLevel(level: GeoLevelItem) {
        coroutineScope {
            val others = hallPlanData.levels.filter { it != level }
            // Includes the level itself: with ordinals 0, 1 and 2 and level 1 selected, levels 0
            // and 1 get their POIs refreshed.
            val lower = hallPlanData.levels.filter { it.feature.geoLevelProperties.ordinal <= level.feature.geoLevelProperties.ordinal }

            coroutineScope {
                others.forEach { otherLevel ->
                    launch {
                        handleMarkerVisibilities(otherLevel, emptyList(), hallPlanData.halls.getItems(otherLevel).toSet())
                    }
                }
                lower.forEach { lowerLevel ->
                    launch {
                        handlePoiVisibilities(lowerLevel)
                    }
                }
            }

            val job = runVisibilityJobScheduler(this@GMHallPlanFragment, level, 0L, true)
            job.join()
            currentLevelJob?.join()
        }
    }

    private var currentZoom = 0f

    /**
     * Same split as the marker handler, applied to stand and unit polygons: below the stand zoom
     * none of the level's polygons stay, otherwise only those of on-screen halls are drawn.
     */
    internal suspend fun handlePolygonVisibilities(
        level: GeoLevelItem,
        visibleHalls: List<Hall>,
        otherHalls: Set<Hall>
    ) {
        if (isMultiLevel()) {
            polygonManager.removeAllPolygons(hallPlanData.stands.getByLevel(level))
            polygonManager.removeAllPolygons(hallPlanData.units.getByLevel(level))
        } else {
            polygonManager.removeAllPolygons(hallPlanData.stands.getByHalls(otherHalls))
            polygonManager.removeAllPolygons(hallPlanData.units.getByHalls(otherHalls))
            visibleHalls.forEach { hall ->
                polygonManager.addAllPolygons(hallPlanData.stands.getByHall(hall))
                polygonManager.addAllPolygons(hallPlanData.units.getByHall(hall))
            }
        }
    }

    /**
     * The old highlight polygons are removed from the map before the reference is replaced;
     * passing null or an empty map also hides the stand sheet.
     */
    private fun setStandMarkers(value: MutableMap<Polygon, MapLayerFeature>?) {
        polygonStands?.keys?.forEach { marker -> marker.remove() }

        if (value == null || value.isEmpty()) {
            bottomSheet.hide()
        }

        polygonStands = value
    }

    // Signed shortest rotation from one angle to another, in degrees
    private fun shortestAngleDelta(from: Float, to: Float): Float {
        // For example, from 350 to 10 gives (10 - 350 + 540) % 360 - 180 = 20, a 20° turn instead
        // of -340°. For inputs in [0, 360) the sum stays positive, so the result lies in [-180,
        // 180).
        return (to - from + 540f) % 360f - 180f
    }

    /**
     * Each result moves one tenth of the shortest turn, so from 350° to a new 10° the delta is 20°
     * and the result is 352°. The value is not wrapped and can leave [0, 360). It goes to the view
     * model once the plan is loaded, to the highlight rotation, and in compass-follow mode, while
     * no follow animation runs, to the camera bearing at the current zoom.
     */
    internal fun updateCamera(cameraMode: CameraFollowMode, result: RotationSensorHelper.Result) {
        val lastMapRotation = lastCameraState?.rotation ?: 0f
        val delta = shortestAngleDelta(lastMapRotation, result.rotation)
        // move only part of the way towards the new rotation to smooth the sensor values
        val smoothed = lastMapRotation + delta * 0.1f

        if (::hallPlanData.isInitialized) {
            getLogoView().onEvent(MapEvent.UpdateDeviceRotation(result.sensorType, result.rotation, smoothed, result.accuracy))
        }

        lastCameraState = result.copy(rotation = smoothed)

        highlightedPolygon?.rotation = smoothed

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

    /**
     * Only redraws from the last known position, and only when the permission is granted.
     */
    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        if (foregroundLocationPermissionChecker.isForegroundLocationGranted(requireContext())) {
            applyUserLocation()
        }
    }

    /**
     * When stand names are displayed, the stand markers are added with a StandMarkerCollector
     * given markerFeatures. At the map's maximum zoom the markers in that list are set fully
     * opaque, and below it the manager recomputes their visibilities. With NONE, a batch add and
     * then a removal of the hall's stand markers run on the main thread, in that order.
     */
    private suspend fun handleStandMarkerVisibilities(hall: Hall) {
        if (markerVisibilityLoader.markerVisibility != NameDisplayMode.NONE) {
            val markerFeatures = mutableListOf<Marker>()

            mapMarkerManager.addAllMarkers(
                hallPlanData.stands.getByHall(hall),
                StandMarkerCollector(markerFeatures)
            )

            // update marker states
            val cameraZoom = googleMap.cameraPosition.zoom

            if (cameraZoom == googleMap.maxZoomLevel) {
                markerFeatures.forEach { it.alpha = 1f }
            } else {
                mapMarkerManager.updateMarkerVisibilities(hallPlanData.stands.getByHall(hall))
            }
        } else {
            withContext(Dispatchers.Main) {
                AddMarkersBatchCoroutine(
                    hallPlanData.stands.getByHall(hall),
                    mapMarkerManager,
                    handleMarkerVisibilitiesCollector
                ).invoke(this)
            }
            withContext(Dispatchers.Main) {
                RemoveMarkersCoroutine(
                    hallPlanData.stands.getByHall(hall),
                    mapMarkerManager
                ).run()
            }
        }
    }

    /**
     * Sets the category sheet to hidden; showStandInfo and showPoiDetails call it, so the category
     * sheet goes away whenever the stand sheet is filled.
     */
    private fun halfExpandBottomSheet() {
        BottomSheetBehavior
            .from(viewBinding.sheetCat)
            .state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Hides the stand sheet and returns the category sheet to its 230 dp peek height.
     */
    private fun collapseBottomSheet() {
        viewBinding.sheet.hide()
        BottomSheetBehavior
            .from(viewBinding.sheetCat)
            .state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun showStandInfo(standItem: MapLayerFeature?) {
        if (standItem == null) return

        val selectedStandName = getStandName(standItem.feature.id)
            ?: String.format(AppUtils.resString(R.string.stand_in_hall_format), hallPlanData.hall[standItem.feature.geoStandProperties.hallId]?.feature?.geoHallProperties?.name)

        bottomSheet.destination = standItem.feature.geoStandProperties.displayPoint.toLatLng()
        bottomSheet.pageItem = RouteService.builder()
            .id(standItem.feature.id)
            .title(selectedStandName)
            .subtitle(getStandLinkSummary(standItem.feature.id))
            .enabled(true)
            .build()
        halfExpandBottomSheet()
    }

    /**
     * The orientation action animates bearing and tilt only, and the location action pans with the
     * zoom clamped by moveCamera.
     */
    internal fun handleViewEffect(viewEffect: HallPlanAction) {
        when (viewEffect) {
            //Level
            is HallPlanAction.SelectLevel -> selectLevel(viewEffect.levelId)

            //Map Effects
            HallPlanAction.ShowOutOfVenueBoundsToast -> showMessageToast()
            is HallPlanAction.UpdateCameraOrientationAnimated -> animateCamera(viewEffect)
            is HallPlanAction.UpdateCameraLocationAnimated -> moveCamera(viewEffect)
        }
    }

    private fun showMessageToast() {
        Toast.makeText(
            context,
            R.string.location_out_of_bounds,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * True only with several stand ids and exactly as many highlight polygons: 3 ids and 2
     * highlights give false.
     */
    private fun allStandMarkersReady(): Boolean {
        return standIds.size > 1 && polygonStands?.let { standIds.size == it.size } == true
    }

    private lateinit var permissionHelper: PermissionTracker

    /**
     * Setzt den Status, auf die verfügbaren Kategorien bzw. deren zugewiesene POIs
     */
    private fun updatePoiVisibility(poiItems: Set<Poi>, selectedCategoryIds: Set<String>) {
        if (selectedCategoryIds.isEmpty()) {// keine Auswahl - alles ausblenden
            poiItems.forEach { it.isVisible = false }
        }

        // A POI shows when any category in the chain of any of its categories (the category itself
        // and its ancestors) is selected, so a POI in Coffee under Food shows when Food is
        // selected. Null or empty category lists and an empty selection give false.
        poiItems.forEach { poi ->
            val visible =
                poi.feature.geoPoiProperties.group.categories?.let { categories ->
                    categories
                        .flatMap { it.collectCategoryChain() }
                        .takeIf { it.isNotEmpty() }?.any { category ->
                            selectedCategoryIds.contains(category.id)
                        } ?: false
                } ?: false
            poi.isVisible = visible
        }
    }

    /** --- Initialisiert das BottomSheet für Stand-Informationen. */
    private fun setupBottomSheet() {
        // Registriere Lifecycle-Callback für State-Transitions
        bottomSheet.init(viewLifecycleOwner, childFragmentManager) { _, sheetState ->
            onBottomSheetStateChanged(sheetState)
        }
        // Lets the sheet's stand list call onStandListLoaded, which focuses the first requested
        // stand.
        bottomSheet.onStandListLoadedListener = this
        // Initial die Standinfo des ersten übergebenen Stands anzeigen
        if (::hallPlanData.isInitialized) {
            // Only with a plan loaded before (the sheet is set up before the plan loads); a first
            // load selects the stand when its polygon comes (polygonCreatedListener). The stand
            // lookup may yield null, and that null is passed on to showStandInfo.
            standIds.firstOrNull()?.let { showStandInfo(hallPlanData.stand[it]) }
        }
    }

    /**
     * Zeigt Details zu einem POI im BottomSheet an.
     * @param poi Der anzuzeigende Point of Interest
     */
    private fun showPoiDetails(poi: Poi) {
        // Lade POI-Details basierend auf der aktuellen Sprache
        val currentLang = Locale.getDefault().language
        val props = poi.feature.geoPoiProperties
        // Names and texts are maps keyed by language, and a missing entry for the device language
        // leaves the title, subtitle or description null.
        val displayName = props.name[currentLang]

        // Sende Tracking-Informationen für die POI-Interaktion
        findPresenter<HallPlanScreen>()?.getTracking().let { trackingParams ->
            AnalyticsTracker.getInstance().trackAction(
                (trackingParams ?: TrackingParams()).copy(
                    analyticsPageType = AnalyticsTracker.UserAction.POI_CLICK.toString(),
                    trackingItemId = poi.id,
                    trackingItemName = displayName
                )
            )
        }

        // Füllt das BottomSheet mit Polygondetails
        bottomSheet.title = displayName
        bottomSheet.subtitle = props.group.name[currentLang]
        bottomSheet.destination = poi.feature.position
        bottomSheet.pageItem = (
            RouteService.pageItemBuilder().setDescription(props.text?.get(currentLang))
                .setOrganizationIds(props.organizationIds)
                .setEventIds(props.eventIds)
                .setEventDateIds(props.eventDateIds)
                .setLinks(props.links?.toPageItems())
                .setHidden(false)
                .build()
        )

        halfExpandBottomSheet()
    }

    // Extension map für JobOfferLink binding
    private fun List<LinkPropertyJson>.toPageItems() =
        Locale.getDefault().language.let { currentLang ->
            map {
                // A name missing in the device language becomes an empty text; the type and url
                // come from the link's action type and action parameter.
                JobOfferLink().apply {
                    text = it.name[currentLang] ?: ""
                    type = it.actionType
                    url = it.actionParam
                }
            }
        }

    /**
     * Checks every item built in onViewCreated, and an empty list counts as all granted. Needs
     * permissionTracker and permissionItems, which are both set in onViewCreated.
     */
    private fun hasAllPermissions(): Boolean {
        return permissionItems.map {
            permissionTracker.isPermissionGranted(requireContext(), it.permissionType)
        }.all { it }
    }

    private fun onBottomSheetStateChanged(sheetState: Int) {
        val closed = sheetState == BottomSheetBehavior.STATE_HIDDEN
        // Hidden and STATE_ANCHOR both show the overlay and clear the stand selection. Only the hidden
        // state also refreshes the map state, and clearStandSelection is told which of the two
        // applied.
        val standAreaActive = sheetState == AnchorSheetBehavior.STATE_ANCHOR
        if (closed || standAreaActive) {
            setOverlayVisible(true)
            clearStandSelection(closed)
            if (closed) removePoiSelection()
        } else {
            setOverlayVisible(false)
        }

        // In the half-expanded and collapsed states, the first requested stand is focused inside
        // the map area above the sheet, as computed by visibleMapArea.
        if (sheetState == BottomSheetBehavior.STATE_HALF_EXPANDED || sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
            standIds.firstOrNull()?.let {
                hallPlanData.stand[it]
            }?.let {
                polygonManager.focusMapItem(it, googleMap.visibleMapArea())
            }
        }
    }

    /**
     * Initializes observers for data changes (e.g. search input, selected categories).
     */
    private fun observeViewModel() {
        // Both observers are bound to the view lifecycle and stop with the view; each change
        // launches a coroutine that updates the map.
        mapViewModel.selectedRootId.observe(viewLifecycleOwner, ::onSearchQueryChanged)
        mapViewModel.selectedCategories.observe(viewLifecycleOwner, ::onHallVisibilityChanged)
    }

    /**
     * Erzeugt ein Standard Marker-Icon aus einer Vektorgrafik.
     * @param vectorResId ID der Vektorgrafik-Ressource
     * @return Das erstellte Icon oder null, wenn die Ressource nicht gefunden wurde
     */
    private fun createMarkerIcon(vectorResId: Int): BitmapDescriptor? {
        // The drawable's bounds are set to its intrinsic size and it is drawn into an ARGB_8888
        // bitmap of that size, so the icon keeps the resource's own size. Null when the resource
        // cannot be loaded.
        return ContextCompat.getDrawable(requireContext(), vectorResId)?.let {
            val bounds = it.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
            val bitmap = Bitmap.createBitmap(bounds.intrinsicWidth, bounds.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            bounds.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    /**
     * Draws each stored geofence as a clickable outline. Outside a multi-stand selection,
     * onPolygonClick finds no stand for its tag and shows the tag text in a toast.
     */
    private fun drawGeofences() {
        // The views are set up before the map is ready; onMapReady draws them then.
        if (!::googleMap.isInitialized) return
        hostActivity.realm.where(Geofence::class.java).findAll().forEach {
            googleMap.addPolygon(
                PolygonOptions()
                    .addAll(toLatLngList(it.entries))
                    .strokeColor(Color.RED)
                    .fillColor(0x32FF0000)
                    .clickable(true)
            ).tag = "Geofence name: ${it.name ?: "not set"},\nGeofence id: ${it.realmId}"
        }
    }

    /**
     * Übernimmt den neuen Suchtext bzw. setzt ihn zurück, wenn er dem derzeitigen entspricht,
     * und aktualisiert anschließend asynchron die Karte.
     * @param query neuer Suchtext.
     */
    private fun onSearchQueryChanged(query: String?) {
        // Choosing the active query again clears it: "food" then "food" gives null, while "food"
        // then "bar" gives "bar".
        searchQuery = if (searchQuery == query) null else query
        launch { observePoiViewModel(this@GMHallPlanFragment) }
    }

    // Berechnet die Kamera-Bounds für eine Liste von Polygonen
    private fun List<PolygonOptions>.getLatLngBounds(): LatLngBounds {
        // Folds every polygon point into one builder; as in computeBounds, at least one point is
        // needed.
        return fold(
            LatLngBounds.builder()
        ) { acc, v ->
            v.points.forEach { acc.include(it) }
            acc
        }.build()
    }

    /**
     * Sets up the bottom sheet for pois category filter display.
     */
    private fun setupPoiCategorySheet() {
        // The composition is disposed with the view tree's lifecycle. The sheet starts hidden
        // through halfExpandBottomSheet, with a 230 dp peek height for when it is collapsed.
        viewBinding.apply {
            sheetCat.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val catSheetBehaviour = BottomSheetBehavior.from(sheetCat)
            catSheetBehaviour.peekHeight = AppUtils.dpToPx(230f)
            catSheetBehaviour.isHideable = true
            halfExpandBottomSheet()
            sheetCat.setContent {
                AppTheme {
                    PoiCatSheetContent(this@GMHallPlanFragment, viewBinding).Content()
                }
            }
            composeSwitchLevelCb.setContent {
                AppTheme {
                    PoiCatSheetContent(fragment = this@GMHallPlanFragment).renderContent()
                }
            }
        }
    }

    /**
     * A null value keeps the previous filters, and the update job is launched either way.
     */
    private fun onHallVisibilityChanged(filters: Map<String, Set<String>>?) {
        filters?.let { levelFilters -> categoryFiltersByLevel = levelFilters }
        launch {
            ViewModelObserveJob(this@GMHallPlanFragment).run()
        }
    }

    // Berechnet die Kamera-Bounds für ein einzelnes Polygon
    private fun Polygon.getPolygonBounds(): LatLngBounds {
        return LatLngBounds.builder().apply {
            points.forEach {
                include(it)
            }
        }.build()
    }

    /**
     * Initialisiert die Views und UI-Komponenten.
     */
    private fun initViews() {
        // Called from onMapReady after getData, because the views read the plan. The geofence and
        // debug info views appear only with isSheetEnabled, and the view-effect and positioning
        // collectors are started last.
        setupPoiCategorySheet()
        observeViewModel()
        setupLevelSwitcher()
        viewBinding.apply {
            sheetToolbar.setContent {
                AppTheme {
                    SheetToolbarContent(this@GMHallPlanFragment).renderSheet()
                }
            }
            if (isSheetEnabled()) {
                drawGeofences()
                btnSetGeofence.setContent {

                    val fragmentVM = hallPlanViewModel
                    val uiState = fragmentVM.uiState.collectAsState()
                    AppTheme {
                        debugInfoContent(
                            state = uiState.value
                        )
                    }
                }
            }
        }
        observeViewEffect()
        observePositioning()
    }

    // Sammelt alle Kategorien der POIs ohne Duplikate, sortiert nach dem Namen in der aktuellen Sprache
    private fun getSortedPoiCategories(): List<GeoPoiCategoryJson> {
        // Duplicates are removed by equality of the category objects. The sort uses the name in
        // the device language, and a missing name compares as null, which sortedBy places first.
        val currentLang = Locale.getDefault().language
        return hallPlanData.pois
            .mapNotNull { it.feature.geoPoiProperties.group.categories }
            .flatten()
            .distinct()
            .sortedBy { it.name[currentLang] }
    }

    private fun isSheetEnabled(): Boolean = isPoiSelectionEnabled

    @Inject
    lateinit var geoFenceStarter: GeoFenceStarter

    @Inject
    lateinit var markerVisibilityLoader: MarkerVisibilityLoader

    @Inject
    lateinit var geoFenceAvailabilityChecker: GeoFenceAvailabilityChecker

    private var pendingItemId: String? = null

    private var isInitialized: Boolean = false

    private val coroutineScope: CoroutineScope = createLoggingScope("GMSolraRix")

    /**
     * Fetched from the provider on every read.
     */
    private val dynamicConfig: DynamicConfig get() = dynamicConfigProvider.getDynamicConfig()

    /**
     * Tracks a click on the stand with the given id, unless it is the only stand shown.
     */
    private fun selectStand(tag: String) {
        // contentEquals compares element by element, so only a selection of exactly this one id
        // skips tracking; with [A, B] selected, a tap on A is tracked.
        if (!standIds.contentEquals(arrayOf(tag))) {
            val screen = findPresenter<HallPlanScreen>()
            val trackingParams = screen?.getTracking() ?: TrackingParams()
            AnalyticsTracker.getInstance().trackAction(
                trackingParams.copy(
                    analyticsPageType = AnalyticsTracker.UserAction.STAND_CLICK.toString(),
                    trackingItemId = hallPlanData.stand[tag]?.id,
                    trackingItemName = hallPlanData.stand[tag]?.feature?.geoStandProperties?.name
                )
            )
        }
    }

    /**
     * Always one location item, indoor when participations are active and GPS otherwise, plus
     * Bluetooth when the status is active: one or two items, all cancelable.
     */
    private fun createPermissionItems(): List<PermissionCoordinatorItem> {
        return mutableListOf<PermissionCoordinatorItem>()
                .apply {
                    if (observableParticipations.isActive()) {
                        add(
                            PermissionCoordinatorItem(
                                permissionType = PermissionType.LOCATION_INDOOR,
                                cancelable = true
                            )
                        )
                    } else {
                        add(
                            PermissionCoordinatorItem(
                                permissionType = PermissionType.LOCATION_GPS,
                                cancelable = true
                            )
                        )
                    }

                    if (observableStatus.isActive) {
                        add(
                            PermissionCoordinatorItem(
                                permissionType = PermissionType.BLUETOOTH,
                                cancelable = true
                            )
                        )
                    }
                }
    }

    /**
     * The zoom stays within 18 to 20: at 15 the camera zooms to 18, at 21 to 20, and at 19 it
     * stays.
     */
    private fun moveCamera(viewEffect: HallPlanAction.UpdateCameraLocationAnimated) {
        val newZoom = googleMap.cameraPosition.zoom.coerceIn(18f, 20f)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(viewEffect.latitude, viewEffect.longitude), newZoom
        ))
    }

    /**
     * Three cases: an active indoor status with location granted asks only for indoor location, an
     * active status without it asks for both, and an inactive status asks for the location
     * permission.
     */
    private fun createPermissionBannerTexts(): PermissionTexts {
        return if (observableStatus.isActive) {
            val isGoogleLocationPermissionGranted =
                foregroundLocationPermissionChecker.isForegroundLocationGranted(requireContext())

            if (isGoogleLocationPermissionGranted) {
                PermissionTexts(
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_TITLE,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_DESCRIPTION,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_CTA
                )
            } else {
                PermissionTexts(
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_AND_LOCATION_PERMISSION_TITLE,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_AND_LOCATION_PERMISSION_DESCRIPTION,
                    StringIds.HALL_PLAN_ENABLE_INDOOR_LOCATION_AND_LOCATION_PERMISSION_CTA
                )
            }
        } else {
            PermissionTexts(
                StringIds.HALL_PLAN_ENABLE_LOCATION_PERMISSION_TITLE,
                StringIds.HALL_PLAN_ENABLE_LOCATION_PERMISSION_DESCRIPTION,
                StringIds.HALL_PLAN_ENABLE_LOCATION_PERMISSION_CTA
            )
        }
    }

    /**
     * Only the bearing and tilt present in the action replace the current ones, and target and
     * zoom stay; CancelFinishCallback receives the action.
     */
    private fun animateCamera(viewEffect: HallPlanAction.UpdateCameraOrientationAnimated) {
        val currentPosition = googleMap.cameraPosition
        val builder = CameraPosition.Builder(currentPosition)
        viewEffect.bearing?.let { bearing -> builder.bearing(bearing.toFloat()) }
        viewEffect.tilt?.let { tilt -> builder.tilt(tilt.toFloat()) }
        val newPosition = builder.build()
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition), CancelFinishCallback(viewEffect))
    }

    /**
     * Follows parent links up to the category that has no parent.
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
        if (userLevelId == null) {
            return false
        }

        // Only stops the running camera animation and leaves the level shown unchanged;
        // showUserLocation reads false as the user being on the shown level.
        if (userLevelId != selectedLevelState.value.id) {
            cancelFinishCallback()

            return true
        }

        return false
    }

    /**
     * Refreshes the icon options of all halls and stands, then re-adds the selected level's hall
     * markers below the stand zoom, or the stand markers of each on-screen hall above it. The
     * markers are added on the main thread.
     */
    private fun updateIconMarkers() {
        launch {
            hallPlanDataManager.updateIconMarkerOptions(hallPlanData.halls + hallPlanData.stands)

            if (isMultiLevel()) {
                val markerManager = mapMarkerManager
                val halls = hallPlanData.halls.getItems(selectedLevelState.value)
                withContext(Dispatchers.Main) {
                    markerManager.addAllMarkers(halls)
                }
            } else {
                for (hall in googleMap.getLevelHalls(selectedLevelState.value)) {
                    val markerManager = mapMarkerManager
                    val stands = hallPlanData.stands.getByHall(hall)
                    withContext(Dispatchers.Main) {
                        markerManager.addAllMarkers(stands)
                    }
                }
            }
        }
    }

    /**
     * Each POI category is replaced by its root, duplicates are dropped through the set, and the
     * roots are ordered by CategoryOrderComparator for the device language.
     */
    private fun getSortedCategories2(): List<GeoPoiCategoryJson> =
        hallPlanData.pois.flatMap { poi -> poi.feature.geoPoiProperties.group.categories?.map { category -> category.getTopLevelCategory() } ?: emptyList() }.toSet()

                .sortedWith(CategoryOrderComparator(Locale.getDefault().language))

    /**
     * Falls back to the first level, with a warning, when the hall, its level id or that level is
     * missing; an empty level list makes first() throw.
     */
    private fun getLevelForHall(hallId: String): GeoLevelItem {

        val levelId = hallPlanData.hall[hallId]?.feature?.geoHallProperties?.levelId

        if (levelId != null) {
            val level = hallPlanData.level[levelId]
            if (level != null) {
                return level
            }
        }

        val defaultLevel = hallPlanData.levels.first()
        Log.w("GMSolraRix", "no valid level for hall id '$hallId' found, returning ground floor")
        return defaultLevel
    }

    /**
     * Shows the permission banner unless it was dismissed within the configured interval,
     * the user location is switched off or all permissions are granted.
     */
    private fun updatePermissionsBanner() {

        // 0 when nothing was stored, so the first check passes. With a 60-minute interval, a
        // banner closed 30 minutes ago stays away, while one closed 90 minutes ago may show again.
        val lastDisplayTime =
            preferenceStore.get(PreferenceStore2.PreferenceKey.GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME, 0L)

        val intervalMillis = TimeUnit.MINUTES.toMillis(
            dynamicConfig.hallPlanPermissionBannerIntervalMinutes.toLong()
        )

        if ((System.currentTimeMillis() - lastDisplayTime) < intervalMillis) {
            return
        }

        val composeView = viewBinding.permissionsBanner

        // Both buttons hide the banner and store the current time, which starts the interval
        // again; the main button also opens the permission dialog.
        if (dynamicConfig.hallPlanUserLocationConfig != HallPlanUserLocationConfig.BlueDotOff && !hasAllPermissions()) {
            composeView.setVisible()

            viewBinding.permissionsBanner.setContent {
                MapPermissionDisplayContent(
                    permissionTexts = createPermissionBannerTexts(),
                    onButtonClick = {
                        requestPermissions()
                        viewBinding.permissionsBanner.setGone()
                        preferenceStore.put(
                            PreferenceStore2.PreferenceKey.GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME,
                            System.currentTimeMillis()
                        )
                    },
                    onCloseClick = {
                        viewBinding.permissionsBanner.setGone()
                        preferenceStore.put(
                            PreferenceStore2.PreferenceKey.GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME,
                            System.currentTimeMillis()
                        )
                    }
                )
            }
        } else {
            composeView.setGone()
        }
    }

    /**
     * Returns the lowest zoom level at which each of the given halls fits on the map.
     */
    private fun GoogleMap.fitCameraToHalls(visibleHalls: Set<Hall>): Float {
        // Fits the camera to each hall in turn with 100 px padding and keeps the smallest zoom
        // that moveCamera produced, then restores the original position. moveCamera applies at
        // once, so cameraPosition reads the fitted zoom. Halls fitting at 18.2 and 17.5 give 17.5;
        // an empty set gives the map's minimum zoom.
        if (visibleHalls.isEmpty()) {
            return minZoomLevel
        }

        val currentPos = cameraPosition
        var minZoomLevel = maxZoomLevel

        for (hall in visibleHalls) {
            moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                            hall.extraPolygons.getLatLngBounds(), 100
                    )
            )
            minZoomLevel = min(minZoomLevel, cameraPosition.zoom)
        }

        moveCamera(CameraUpdateFactory.newCameraPosition(currentPos))

        return minZoomLevel
    }

    /**
     * The level is the first one whose POI set contains the POI; otherwise the first level is
     * returned with a warning.
     */
    private fun getLevelForPoi(poiId: String): GeoLevelItem {

        val levelId = hallPlanData.poi[poiId]?.let { poi -> hallPlanData.levels.firstOrNull { poi in hallPlanData.pois.getItems(it) } }?.id

        if (levelId != null) {
            val level = hallPlanData.level[levelId]
            if (level != null) {
                return level
            }
        }

        val defaultLevel = hallPlanData.levels.first()
        Log.w("GMSolraRix", "no valid level for poi id '$poiId' found, returning ground floor")
        return defaultLevel
    }

    private var googleCircle: Circle? = null

    private var userMarker: Marker? = null

    private var updateIconMarkersJob: Job? = null

    /**
     * Runs in a coroutine. The data manager builds the POI's marker tags for the selected or
     * unselected state, these replace poi.markers, and the old markers are removed. With
     * createCallout false it stops there and leaves the POI without markers; otherwise the new
     * markers are added on the main thread and their visibilities updated.
     */
    private fun updatePoiMarkers(
        poi: Poi,
        visible: Boolean,
        createCallout: Boolean = true,
    ) {
        launch {
            val tags = hallPlanDataManager.getPoiItems(poi, visible)
            poi.markers = tags
            val mapMarkerManager = mapMarkerManager
            mapMarkerManager.removeMarkersFor(poi)

            if (!createCallout)
                return@launch

            withContext(Dispatchers.Main) {
                mapMarkerManager.addAllMarkers(listOf(poi))
            }

            mapMarkerManager.updateMarkerVisibilities(listOf(poi))
        }
    }

    private fun GoogleMap.createMapListener(): LoaderFinishListener =
        LoaderFinishListener(this)

    /**
     * The category itself comes first, then each ancestor up to the root, so Coffee under Food
     * gives [Coffee, Food].
     */
    private fun GeoPoiCategoryJson.collectCategoryChain(): List<GeoPoiCategoryJson> {
        val result = mutableListOf<GeoPoiCategoryJson>()
        result += this
        parent?.let { result += it.collectCategoryChain() }
        return result
    }

    private fun setOverlayVisible(visible: Boolean) {
        // The overlay shows only when requested and the sheet is in one of the two listed states;
        // otherwise it is made invisible and keeps its layout space.
        val isCollapsed = bottomSheet.state in listOf(7, 5)
        val shouldShow = visible && isCollapsed

        viewBinding.composeView6.run {
            visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
        }
    }

    /** Observes positioning updates while the view is visible. */
    private fun observePositioning() {
        // Collection stops when the view drops below STARTED and restarts on the next start; the
        // view's lifecycle scope ends it with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                PositioningCollector(this@GMHallPlanFragment).observePositioning()
            }
        }
    }

    /**
     * primaryValue is read as the latitude and secondaryValue as the longitude.
     */
    private fun toLatLngList(geoCoordinates: List<BaseRealmObject>) =
        mutableListOf<LatLng>().apply {
            geoCoordinates.forEach {
                val latitude = it.primaryValue
                val longitude = it.secondaryValue
                add(LatLng(latitude, longitude))
            }
        }

    /** Observes rotation updates while the view is resumed. */
    private fun observeRotation() = lifecycleScope.launch {
        // Launched in the fragment's lifecycle scope but tied to the view's RESUMED state.
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            RotationObserver(this@GMHallPlanFragment).observeRotation()
        }
    }

    /** Updates the map with the last known position. */
    private fun applyUserLocation() {
        // Nothing is drawn without a known position; onUserLocationChanged also checks the map and
        // the plan.
        val position = positioningController.position.value
        if (position != null)
            onUserLocationChanged(position)
    }

    /**
     * The comparison with true also skips levels whose default flag is null.
     */
    private fun findDefaultLevel(): GeoLevelItem? =
        hallPlanData.levels.find { it.feature.geoLevelProperties.default == true }

    private fun observeViewEffect(): Job = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ViewEffectObserver(this@GMHallPlanFragment).observeViewEffect()
        }
    }

    /**
     * Called from onMapReady and one second after setupAfterViews, and the early return covers the
     * delayed call arriving before the plan. A set levelId selects that POI. Otherwise levelIdArg
     * is treated as a category: a root id goes through the root-category event, any other id
     * through selectCategory, and the POIs of the selected level are refreshed. Nothing happens
     * when both are null.
     */
    private fun updatePoiSelection() {
        if (!::hallPlanData.isInitialized)
            return

        val poiId = levelId
        if (poiId != null) {
            hallPlanData.poi[poiId]?.let { poi ->
                this.updatePoiMarkers(poi, true)
                showPoiDetails(poi)
            }
        } else {
            levelIdArg?.let { poiId ->
                val rootCategories = mapViewModel.rootCategories

                val isRootCategory = rootCategories.any { it.id == poiId }

                if (isRootCategory) {
                    mapViewModel.handleEvent(PoiEvent.SelectPoiRootCategory(poiId))
                } else {
                    mapViewModel.selectCategory(poiId)
                }

                launch {
                    handlePoiVisibilities(selectedLevelState.value)
                }
            }
        }
    }

    /**
     * The first call creates the accuracy circle, whose radius is in meters, and the user marker.
     * Later calls move both, along with selectedMarker. A user on another level gets the
     * other-level colors and icon; the first call always applies them, later calls only while
     * isSheetEnabled.
     */
    private fun showUserLocation(
        center: LatLng,
        accuracyRadius: Double,
        bearing: Double,
        levelId: String?,
        source: String,
    ) {
        // switchLevelIfChanged returns false for a null level id, so a position without a level is
        // drawn as being on the shown level.
        val isSameLevel = !switchLevelIfChanged(levelId)

        // Skip the update while on the same level and the sheet is not enabled
        if (isSameLevel && !isSheetEnabled())
            return

        val accuracyRadiusColor = if (isSameLevel)
            AppColors2.accuracyFillSameLevel
        else
            AppColors2.accuracyFillOtherLevel

        val accuracyStrokeColor = if (isSameLevel)
            AppColors2.accuracyStrokeSameLevel
        else
            AppColors2.accuracyStrokeOtherLevel

        val userPosition = if (isSameLevel)
            ResourceIds.userPositionSameLevel
        else
            ResourceIds.userPositionOtherLevel

        if (googleCircle == null) {
            googleCircle = googleMap.addCircle(
                CircleOptions()
                    .center(center)
                    .radius(accuracyRadius)
                    .fillColor(ContextCompat.getColor(hostActivity, accuracyRadiusColor))
                    .strokeColor(ContextCompat.getColor(hostActivity, accuracyStrokeColor))
                    .strokeWidth(2.5f)
                    .visible(true)
                    .zIndex(100f),
            )

            userMarker = googleMap.addMarker(
                MarkerOptions()
                    .position(center)
                    .icon(createMarkerIcon(userPosition))
                    .anchor(0.5f, 0.5f)
                    .rotation(bearing.toFloat())
                    .flat(true),
            )
        } else {
            googleCircle?.run {
                setCenter(center)
                setRadius(accuracyRadius)
            }

            userMarker?.run {
                position = center
                rotation = bearing.toFloat()
            }

            selectedMarker?.run {
                position = center
            }

            // Colors and icon are only refreshed while the sheet is enabled
            if (isSheetEnabled()) {
                googleCircle?.apply {
                    fillColor = ContextCompat.getColor(hostActivity, accuracyRadiusColor)
                    strokeColor = ContextCompat.getColor(hostActivity, accuracyStrokeColor)
                }

                userMarker?.apply {
                    setIcon(createMarkerIcon(userPosition))
                }
            }
        }
    }

    /**
     * Called only by levelState's lazy initializer, so it runs once and needs the loaded plan;
     * with an empty level list the last step throws.
     */
    private fun resolveLevel(): GeoLevelItem {
        // Pick a stand id if provided; otherwise fall back to hallId argument
        val stand = standIds.firstOrNull()
        // If the first stand id is not in the plan, the hallId argument is used instead.
        val targetHallId = stand
            ?.let { hallPlanData.stand[it] }
            ?.let { it.feature.geoStandProperties.hallId }
            ?: hallId

        // Try strict: level of the POI (if any)
        levelId
            ?.let { id -> hallPlanData.poi[id] }
            ?.let { poi -> hallPlanData.levels.firstOrNull { poi in hallPlanData.pois.getItems(it) } }
            ?.let { return it }

        // Try strict: any level that contains the hall
        targetHallId
            ?.let { hallPlanData.hall[it]?.feature?.geoHallProperties?.levelId }
            ?.let { hallPlanData.level[it] }
            ?.let { return it }

        // Try user position (best effort)
        val userLevelId = positioningController.position.value?.levelId
        hallPlanData.levels.find { it.id == userLevelId }?.let { return it }

        // Fallbacks
        findDefaultLevel()?.let { return it }
        return hallPlanData.levels.first()
    }

    /**
     * Supplies the coroutineContext override below, so launch, and cancel in onDestroy, use this
     * scope instead of the delegated one.
     */
    private val logger: CoroutineScope = createScope("GMSolraRix")

    private var currentBearing: Float = 0f

    @Inject
    lateinit var positioningController: PositioningController

    @Inject
    lateinit var polygonManagerFactory: PolygonManager.PolygonManagerFactory

    @Inject
    lateinit var standLogoManagerFactory: StandLogoManager.Factory

    private var updateJob: Job? = null

    @AfterViews
    protected fun setupAfterViews() {
        // Without a map the placeholder stays visible and no map callback is registered. The views
        // are set up once the plan is loaded (onMapReady); the POI delay is queued here.
        if (isMapAvailable()) {
            viewBinding.placeholder.root.setGone()
            mapFragment.view?.setVisible()
            mapFragment.getMapAsync(this)
        } else {
            showMapUnavailable()
        }

        queuePoiVisibilityWithDelay()
    }

    /**
     * Uses the default 100 ms delay and reuses a running job. The precondition returns false,
     * skipping the run, only when the same halls are on screen at the same zoom and bearing: a pan
     * that keeps halls A and B on screen at unchanged zoom does nothing, while a zoom step
     * reloads.
     */
    override fun onCameraIdle() {
        // reload the stands only when the visible halls or the camera changed
        if (::hallPlanData.isInitialized) runVisibilityJobScheduler(this, levelState.value) { halls ->
            !(halls.size == visibleHalls.size &&
                halls.intersect(visibleHalls.toSet()).size == visibleHalls.size &&
                googleMap.cameraPosition.zoom == currentZoom &&
                googleMap.cameraPosition.bearing == currentBearing)
        }

        // The view model and the scale bar are updated on every idle, also before the plan is
        // loaded.
        val cameraPosition = googleMap.cameraPosition
        hallPlanViewModel.onEvent(
            MapEvent.UpdateCameraValues(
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

    /**
     * Ignored until the map and plan exist. After the view model and the drawn marker are updated,
     * the camera follows by mode: DEFAULT leaves it alone, FOLLOW_USER recenters on the user, and
     * FOLLOW_USER_AND_COMPASS also turns to the position's bearing unless rotation sensing is off.
     */
    internal fun onUserLocationChanged(userLocation: GeoLocationData) {
        if (!::googleMap.isInitialized || !::hallPlanData.isInitialized) {
            return
        }

        hallPlanViewModel.onEvent(
            MapEvent.UpdateUserPositionValues(
                userLocation.source,
                userLocation.levelId,
                userLocation.accuracy,
                LatLng(userLocation.latitude, userLocation.longitude),
                userLocation.bearing
            )
        )

        val location = LatLng(userLocation.latitude, userLocation.longitude)
        showUserLocation(
            location,
            userLocation.accuracy,
            userLocation.bearing,
            userLocation.levelId,
            userLocation.source
        )
        val mode = hallPlanViewModel.uiState.value.cameraMode
        val newPosition: CameraPosition? = when (mode) {
            CameraFollowMode.DEFAULT -> null
            CameraFollowMode.FOLLOW_USER -> CameraPosition.Builder(googleMap.cameraPosition)
                .target(location)
                .build()
            CameraFollowMode.FOLLOW_USER_AND_COMPASS -> {
                val builder = CameraPosition.Builder(googleMap.cameraPosition).target(location)
                if (!appSettings.isRotationSensingDisabled()) {
                    builder.bearing(userLocation.bearing.toFloat())
                }
                builder.build()
            }
        }

        // cameraUserControlled stays true until the animation finishes or is cancelled, which
        // pauses updateCamera's compass moves for that time.
        newPosition?.run {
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

    /**
     * The requested stand ids are dropped only while a highlight exists; then the stand sheet is
     * hidden and the category sheet collapsed.
     */
    override fun onMapClick(latlng: LatLng) {
        clearStandSelection(!polygonStands.isNullOrEmpty())
        bottomSheet.hide()
        collapseBottomSheet()
    }

    /**
     * Replaces the delegated scope's context with logger's, so this is the scope every launch in
     * this class uses.
     */
    override val coroutineContext: CoroutineContext

        get() = logger.coroutineContext

    /**
     * Existing highlights are cleared unless several stands are requested and this polygon is one
     * of them, which lets polygonCreatedListener build up a multi-selection one polygon at a time.
     */
    override fun onPolygonClick(polygon: Polygon) {
        if (!polygonStands.isNullOrEmpty() && !(standIds.size > 1 && standIds.contains(polygon.tag as? String))) {
            clearStandSelection(true)
        }
        bottomSheet.hide()

        val polygonPoints = polygon.points

        val item = polygon.tag as? String
        val mapStand = hallPlanData.stand[item]

        // handle multiple selection
        if (standIds.size > 1) {
            val stand = hallPlanData.stand[item]
            val hallId = stand?.feature?.geoStandProperties?.hallId
            val hall = hallPlanData.hall[hallId]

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
            selectStand(mapStand.id)
            if (item != null) {
                standIds = arrayOf(item)
            }
            setStandMarkers(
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

        // Polygons whose tag names no stand, such as the geofences, show their tag text.
        Toast.makeText(context, item, Toast.LENGTH_LONG).show()
    }

    /**
     * Null for an unknown stand and for a null or empty image URL.
     */
    private fun standLogoUrl(standId: String): String? {
        val stand = hostActivity.realm.where(Stand::class.java).equalTo("realmId", standId).findFirst() ?: return null
        val logoUrl = stand.imageUrl
        return if (!logoUrl.isNullOrEmpty()) {
            logoUrl
        } else {
            null
        }
    }

    /**
     * Halls without polygons are skipped. The test uses the bounding box of the hall's polygons,
     * so a target inside the box but outside the outline still counts.
     */
    private fun GoogleMap.hallsAtCameraTarget(level: Level): List<Hall> {
        val center = cameraPosition.target
        return hallPlanData.halls.getItems(level)
            .filter {
                it.extraPolygons.isNotEmpty() && it.extraPolygons.getLatLngBounds().contains(center)
            }
    }

    /**
     * Screen rectangle from the map's top-left corner to the x of the far-right visible corner and
     * down to the bottom sheet's top, which is the part of the map not covered by the sheet.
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
     * A hall without a drawn polygon, and any other item type, gives null and leaves the camera
     * where it is.
     */
    private fun MapItem<*>.focusOnMap(): Unit? =
        when (this) {
            is MapLayerFeature -> feature.geoStandProperties.displayPoint.toLatLng().zoomOnMap()
            is Hall -> polygonManager.getPolygonByTag(this.id)?.let { zoomToPolygon(it) }
            is Poi -> feature.position.zoomOnMap()
            is Passage -> feature.position.zoomOnMap()
            else -> null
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
            map.createMapListener()
        )
    }

    /**
     * When the fragment is added and the sheet is in state 3, back collapses the sheet and is
     * consumed; otherwise back goes ahead.
     */
    override fun isBackAllowed(): Boolean {
        return if (!this.isAdded) {
            true
        } else if (bottomSheet.state == 3) {
            bottomSheet.collapse()
            false
        } else {
            true
        }
    }

    private fun appConfig(): DynamicConfig {
        return dynamicConfigProvider.getDynamicConfig()
    }

    private fun onChildFragmentAttached(manager: FragmentManager, fragment: Fragment) {
        if (fragment is PermissionCoordinatorFragment) {
            fragment.setCallback(this)
        }
    }

    // selects a polygon that belongs to one of the requested stands once it has been created
    private fun polygonCreatedListener(): (MapItem<*>, Polygon, Boolean) -> Unit =
        { mapItem, polygon, isHighlighted ->
            if (!isHighlighted && standIds.contains(mapItem.id) && mapItem is MapLayerFeature) {
                // Each created polygon of a requested stand that is not drawn highlighted goes
                // through onPolygonClick, so with several stand ids the highlights accumulate as
                // their polygons appear.
                onPolygonClick(polygon)
            }
        }

    private fun mapItemUpdatedListener(): (MapItem<*>) -> Unit =
        { mapItem ->
            if (polygonStands?.values?.contains(mapItem) == true) {
                clearStandSelection()
            }
        }

    private lateinit var permissionTracker: PermissionTracker

    private lateinit var venueBounds: LatLngBounds

    private val viewModel: GmHallPlanViewModel by viewModels()

    /**
     * The level shown, resolved on first use (resolveLevel reads the loaded plan) instead of while
     * the fragment is constructed.
     */
    internal val levelState: MutableState<GeoLevelItem> by lazy {
        mutableStateOf(resolveLevel())
    }

    private val onFragmentAttached: (FragmentManager, Fragment) -> Unit = { _, fragment ->
        if (fragment is PermissionCoordinatorFragment) fragment.setCallback(this)
    }

    override fun onCameraMove() {
        val position = googleMap.cameraPosition
        viewBinding.scaleBar.update(position.zoom, position.target.latitude)
    }

    /**
     * Always returns true, which tells the map the click is handled, so no default info window or
     * camera move happens; untagged markers are only consumed.
     */
    override fun onMarkerClick(m: Marker): Boolean {
        val markerTag = m.tag as? MapMarkerTag ?: return true
        when (markerTag.type) {
            MapMarkerType.STAND -> {
                // A stand marker acts like a tap on the stand's polygon, if that polygon is drawn.
                clearHallPlanState()
                val stand = hallPlanData.stand[markerTag.id]
                stand?.let {
                    polygonManager.getPolygonByTag(it.id)?.let { polygon ->
                        onPolygonClick(polygon)
                    }
                }
            }
            MapMarkerType.POI -> {
                if (standIds.isNotEmpty()) clearStandSelection(true)

                // Tapping the POI that is already selected changes nothing, while another POI
                // replaces the selection.
                if (levelId != markerTag.id) {
                    clearHallPlanState()
                    val poi = hallPlanData.poi[markerTag.id]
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
            // Any gesture switches camera following off.
            hallPlanViewModel.onEvent(MapEvent.UpdateCameraMode(CameraFollowMode.DEFAULT))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.solraRix, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope from coroutineContext, that of logger, stopping every coroutine
        // launched through this fragment's launch.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::hallPlanData.isInitialized)
            // Forgets the selection, unlike onPause, which keeps it.
            clearHallPlanState(true)

        activity?.supportFragmentManager?.removeFragmentOnAttachListener(fragmentAttachListener)
    }

    @Subscribe
    fun onFavoriteStatusChangedEvent(event: FavoritesChangedEvent) {
        // Favorite changes affect stand icons, so the hall and stand icon markers are rebuilt.
        updateIconMarkers()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.actionHome) {
            startActivity(Intent(requireContext(), AppHolder.getService().configStore.getSettingsActivityClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        if (::hallPlanData.isInitialized) {
            // Clears the highlights and the POI callout but keeps the requested stand ids and
            // levelId.
            clearHallPlanState(disconnectFromPOIsOnSameLevel = false)
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Skipped on the first resume, before the map and plan exist, because onMapReady does this
        // setup then.
        if (!isBackgrounded()) {
            enableMyLocation()
            updatePermissionsBanner()
            updateIconMarkers()
            launch {
                val markerManager = mapMarkerManager
                val stands = hallPlanData.stands
                withContext(Dispatchers.Main) {
                    markerManager.addAllMarkers(stands)
                }
                hallPlanDataManager.updateTextMarkerOptions(hallPlanData.stands)
                // Runs without delay and replaces any running job.
                runVisibilityJobScheduler(this, levelState.value, 0L, true)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The position request is tied to the fragment's lifecycle scope.
        positioningController.handleEvent(PositionRequest.OnUserPositionRequested(lifecycleScope))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // permissionTracker and permissionItems must exist before hasAllPermissions or
        // requestPermissions run, which both happen later, from onMapReady or onResume.
        viewBinding = FragmentMapBinding.bind(view)
        permissionTracker = permissionTrackerFactory.create(null)
        permissionItems = createPermissionItems()
        activity?.supportFragmentManager?.addFragmentOnAttachListener(fragmentAttachListener)
    }

    /**
     * Focuses the first requested stand in the map area above the sheet once the sheet's list has
     * loaded; nothing happens before the plan exists.
     */
    override fun onStandListLoaded() {
        if (::hallPlanData.isInitialized)
            standIds.firstOrNull()?.let { hallPlanData.stand[it] }?.also { stand ->
                polygonManager.focusMapItem(stand, googleMap.visibleMapArea())
            }
    }

    /**
     * Only an accepted location permission, indoor or GPS, counts: it notifies the view model,
     * starts geofencing and requests a position.
     */
    override fun onPermissionAction(permissionAction: PermissionCoordinatorFragment.PermissionAction, permissionType: PermissionType) {
        if (listOf(
                PermissionType.LOCATION_INDOOR,
                PermissionType.LOCATION_GPS
            ).contains(permissionType) &&
            permissionAction == PermissionCoordinatorFragment.PermissionAction.ACCEPT
        ) {
            hallPlanViewModel.onEvent(MapEvent.ForegroundPermissionGranted)
            geoFenceStarter.start()
            positioningController.handleEvent(PositionRequest.OnUserPositionRequested())
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap.uiSettings.isCompassEnabled = false
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.isIndoorEnabled = false
        googleMap.isBuildingsEnabled = false
        // The managers are created before anything is drawn, and the polygon manager gets the
        // creation and removal callbacks that keep the highlights in step.
        polygonManager = polygonManagerFactory.create(googleMap).apply {
            polygonCallback = polygonCreatedListener()
            removeCallback = mapItemUpdatedListener()
        }
        mapMarkerManager = mapMarkerManagerFactory.create(googleMap)
        standLogoManager = standLogoManagerFactory.create(googleMap)
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(appContext, RawIds.mapStyle))
        googleMap.setOnCameraMoveListener(this)
        googleMap.setOnCameraIdleListener(this)
        venueBounds = hallPlanDataManager.venueBounds

        // padding of 100 px around the venue bounds
        val boundsUpdate = CameraUpdateFactory.newLatLngBounds(venueBounds, 100)

        if (!isInteractionLocked)
            googleMap.setLatLngBoundsForCameraTarget(venueBounds)

        // Loading and setup run in order in one coroutine. The sheet, the plan and the views come
        // first, then the camera on the venue bounds with that fit as the minimum zoom, unless a
        // follow animation runs. Next come currentScale for the resolved level, the map shown, the
        // level job, the POI and argument selections, the permission prompt and the extra shapes.
        // levelState is first read here.
        launch {
            setupBottomSheet()
            hallPlanData = hallPlanDataManager.getData()
            // The views read the plan (levels, POI categories), so they are set up once it is loaded.
            initViews()
            map.moveCamera(boundsUpdate)

            if (!cameraUserControlled)
                map.setMinZoomPreference(map.cameraPosition.zoom)
            currentScale = map.fitCameraToHalls(hallPlanData.halls.getItems(levelState.value))
            viewBinding.placeholder.root.setGone()
            mapFragment.view?.setVisible()

            setHasOptionsMenu(true)
            runSetLevelJob()
            updatePoiSelection()
            applySelectionFromArguments()
            checkLocationPermission()
            hallPlanData.extraPolygons.forEach(map::addPolygon)
            hallPlanData.extraPolylines.forEach(map::addPolyline)
            // Every later change of levelState starts an immediate visibility run that replaces
            // the running one.
            levelJob = launch {
                snapshotFlow { levelState.value }.collect { level ->
                    runVisibilityJobScheduler(this, level, 0L, true)
                }
            }
        }

        // Registered right away, while the coroutine above may still be loading.
        map.setOnCameraMoveStartedListener(this)
    }

    /** The id of the level shown; null until the plan is loaded. */
    internal val selectedHallId: String?
        get() = if (::hallPlanData.isInitialized) levelState.value.id else null

    /** Opens the permission dialog: the side buttons ask for it when the location permission is missing. */
    internal fun setSheetExpanded() = requestPermissions()

    private fun LatLng.moveCameraTo() {
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(this), 800, googleMap.createMapListener())
    }

    /**
     * Selects an item as a tap on the map would: a stand through its polygon (or the camera on its
     * shape while the polygon is not drawn), a hall by its shape, a POI on its level.
     */
    private fun MapItem<*>.handleMapItemClick() {
        when (this) {
            is MapLayerFeature -> polygonManager.getPolygonByTag(id)?.let { onPolygonClick(it) }
                ?: extraPolygons.takeIf { it.isNotEmpty() }?.let { zoomToPolygons(it) }
            is Hall -> extraPolygons.takeIf { it.isNotEmpty() }?.let { zoomToPolygons(it) }
            is Poi -> {
                selectLevel(getLevelForPoi(id).id)
                feature.position.zoomOnMap()
            }
            else -> Unit
        }
    }

    /**
     * Plain-function form of the extension below, taking the map as an argument.
     */
    @JvmName("levelHallsOf") private fun getLevelHalls(map: GoogleMap, level: GeoLevelItem): List<Hall> = map.getLevelHalls(level)

    /** The halls of the level whose outline overlaps the part of the map on screen. */
    private fun GoogleMap.getLevelHalls(level: GeoLevelItem): List<Hall> {
        // Bounding-box overlap with the visible region: a hall spanning longitude 10.0 to 10.2
        // overlaps a view from 10.1 to 10.3. Halls without coordinates are left out.
        val visible = projection.visibleRegion.latLngBounds
        return hallPlanData.halls.getItems(level).filter { hall ->
            val points = hall.feature.polygonCoordinates.flatten()
            if (points.isEmpty()) return@filter false
            val bounds = LatLngBounds.builder().apply { points.forEach { include(it) } }.build()
            bounds.southwest.latitude <= visible.northeast.latitude &&
                bounds.northeast.latitude >= visible.southwest.latitude &&
                bounds.southwest.longitude <= visible.northeast.longitude &&
                bounds.northeast.longitude >= visible.southwest.longitude
        }
    }

    /** The stored stand's name (its label); null when the stand is not stored or has none. */
    private fun getStandName(standId: String): String? {
        val stand = hostActivity.realm.where(Stand::class.java).equalTo("realmId", standId).findFirst() ?: return null
        return stand.label?.takeIf { it.isNotBlank() }
    }

    /** Stops the running camera animation; its callback gets onCancel. */
    private fun cancelFinishCallback() {
        googleMap.stopAnimation()
    }

    /**
     * True only when Play services report SUCCESS.
     */
    private fun isMapAvailable(): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == ConnectionResult.SUCCESS

    /** Keeps the placeholder in place of the map. */
    private fun showMapUnavailable() {
        viewBinding.placeholder.root.setVisible()
        mapFragment.view?.setGone()
    }

    /** Applies the POI selection of the arguments once the plan has had a second to load. */
    private fun queuePoiVisibilityWithDelay() {
        launch {
            delay(1000)
            updatePoiSelection()
        }
    }

    /**
     * Drops the stand highlight, the selected POI's callout and the map handles. With
     * [disconnectFromPOIsOnSameLevel] the selection is also forgotten (the stand ids and the POI id);
     * without it they stay for the next start.
     */
    private fun clearHallPlanState(disconnectFromPOIsOnSameLevel: Boolean = true) {
        clearStandSelection(disconnectFromPOIsOnSameLevel)
        removePoiSelection(redrawPoiAfterRemoving = true, unselect = disconnectFromPOIsOnSameLevel)
        clearMapHandles()
    }

    /** True while the map or the plan is not there yet (or the map is unavailable). */
    private fun isBackgrounded(): Boolean = !::googleMap.isInitialized || !::hallPlanData.isInitialized
}
