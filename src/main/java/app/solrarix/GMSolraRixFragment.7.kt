package app.solrarix

import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson
import app.taltetra.GeoLevelItem
import app.taltetra.SolraRix
import app.taltetra.Poi
import app.res.AppColors2
import app.res.ResourceIds
import app.ui.binding.SolraRixSheetBinding
import app.model4.BaseRealmObject
import app.config3.GmSolraRixViewModel
import app.config3.PoiFilterEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(), CoroutineScope {

    private val solraRixViewModel by viewModel<GmSolraRixViewModel>()

    private lateinit var geoFence: GeoFence
    private lateinit var googleMap: GoogleMap
    private lateinit var viewBinding: SolraRixSheetBinding

    @FragmentArg
    protected open var standIds: Array<String> = emptyArray()

    @FragmentArg
    protected var levelId: String? = null
    @FragmentArg
    protected var levelIdArg: String? = null

    val solraRixDataManager: GMSolraRixDataManager by inject()

    @FragmentArg
    protected var hallId: String? = null

    private var googleCircle: Circle? = null

    private var userMarker: Marker? = null

    private var selectedMarker: Marker? = null

    private lateinit var solraRixData: SolraRix

    /**
     * resolveLevel reads solraRixData, so the first access must come after solraRixData is
     * assigned, or the lateinit access throws.
     */
    private val selectedLevelState by lazy { mutableStateOf(resolveLevel()) }

    private var updateIconMarkersJob: Job? = null

    private fun updatePoiMarkers(
        poi: Poi,
        visible: Boolean,
        createCallout: Boolean = true,
    ) {
        launch {
            val tags = solraRixDataManager.getPoiItems(poi, visible)
            poi.tags = tags
            val mapMarkerManager = mapMarkerManager
            // Old markers are removed before the createCallout check, so passing false only clears
            // this POI's markers.
            mapMarkerManager.removeMarkersFor(poi)

            if (!createCallout)
                return@launch

            // Adding markers changes the map, so it runs on the main thread. Visibilities are
            // updated only after the batch is added.
            withContext(Dispatchers.Main) {
                addMarkerBatch(mapMarkerManager, poi, null)
            }

            mapMarkerManager.updateMarkerVisibilities(listOf(poi))
        }
    }

    private fun GoogleMap.createMapListener(): LoaderFinishListener =
        LoaderFinishListener(this)


    /**
     * The result starts with this category, followed by its ancestors, nearest parent first.
     */
    private fun GeoPoiCategoryJson.collectCategoryChain(): List<GeoPoiCategoryJson> {
        val result = mutableListOf<GeoPoiCategoryJson>()
        result += this
        parent?.let { result += it.collectCategoryChain() }
        return result
    }

    private fun setOverlayVisible(visible: Boolean) {
        // The overlay shows only when visibility is requested and the sheet state is one of these
        // two values. INVISIBLE keeps its layout space.
        val isCollapsed = getBottomSheet().state in listOf(7, 5)
        val shouldShow = visible && isCollapsed

        viewBinding.composeView6.run {
            visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
        }
    }

    /** Observes positioning updates while the view is visible. */
    private fun observePositioning() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts
            // it on the next start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                solraRixViewModel.positioningController.collectPositioning(this@GMSolraRixFragment)
            }
        }
    }

    private fun toLatLngList(geoCoordinates: List<BaseRealmObject>) =
        mutableListOf<LatLng>().apply {
            geoCoordinates.forEach {
                val latitude = it.latitude
                val longitude = it.longitude
                add(LatLng(latitude, longitude))
            }
        }

    /** Observes rotation updates while the view is resumed. */
    private fun observeRotation() = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            solraRixViewModel.positioningController.collectRotation(this@GMSolraRixFragment)
        }
    }

    /** Updates the map with the last known position. */
    private fun applyUserLocation() {
        val position = positioningController.position.value
        // With no known position, the map is left as it is.
        if (position != null)
            updateUserLocation(position)
    }

    private fun findDefaultLevel(): GeoLevelItem? =
        solraRixData.levels.find { it.feature.properties.default == true }

    private fun observeViewEffect(): Job = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            solraRixViewModel.positioningController.collectViewEffect(this@GMSolraRixFragment)
        }
    }

    private fun updatePoiSelection() {
        // Selection needs the loaded plan, so calls before solraRixData is assigned do nothing.
        if (!::solraRixData.isInitialized)
            return

        // levelId is looked up as a POI id and takes precedence. levelIdArg is used only when
        // levelId is null.
        val poiId = levelId
        if (poiId != null) {
            solraRixData.poisById[poiId]?.let { poi ->
                this.updatePoiMarkers(poi, true)
                showPoiDetails(poi)
            }
        } else {
            levelIdArg?.let { poiId ->
                val rootCategories = poiSelectionState.rootCategories

                val isRootCategory = rootCategories.any { it.id == poiId }

                // An id matching a root category goes through the filter event. Any other id is
                // selected as a plain category.
                if (isRootCategory) {
                    poiSelectionState.handleEvent(PoiFilterEvent.SelectPoiRootCategory(poiId))
                } else {
                    poiSelectionState.selectCategory(poiId)
                }

                launch {
                    updatePoiVisibilities(selectedLevelState.value)
                }
            }
        }
    }

    private fun showUserLocation(
        center: LatLng,
        accuracyRadius: Double,
        bearing: Double,
        levelId: String,
        source: String,
    ) {
        val isSameLevel = switchLevelIfChanged(levelId)

        // Skip the update while on the same level and the sheet is not enabled
        if (isSameLevel && !isSheetEnabled)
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

        // The first call creates the circle and marker. Later calls move and update the same
        // objects instead of adding new overlays.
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

            // A centred anchor with flat(true) keeps the icon centred on the position and lets the
            // bearing rotate it against the map.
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
            if (isSheetEnabled) {
                googleCircle?.apply {
                    fillColor = ContextCompat.getColor(hostActivity, accuracyRadiusColor)
                    strokeColor = ContextCompat.getColor(hostActivity, accuracyStrokeColor)
                }

                userMarker?.apply {
                    icon = createMarkerIcon(userPosition)
                }
            }
        }
    }

    /**
     * Fallback order: the level of the POI named by levelId, then a level holding the target hall,
     * then the user's current level, then the default level, then the first level. first() throws
     * NoSuchElementException when solraRixData has no levels.
     */
    private fun resolveLevel(): GeoLevelItem {
        // Pick a stand id if provided; otherwise fall back to hallId argument
        val stand = standIds.firstOrNull()
        // The hall of the first stand wins over the hallId argument. The argument is used only
        // when there is no stand id, the stand is unknown, or it has no hallId.
        val targetHallId = stand
            ?.let { solraRixData.standsById[it] }
            ?.let { it.feature?.properties4?.hallId }
            ?: hallId

        // Try strict: level of the POI (if any)
        levelId
            ?.let { getLevelForPoi(it) }
            ?.let { return it }

        // Try strict: any level that contains the hall
        targetHallId
            ?.let { getLevelForHall(it) }
            ?.let { return it }

        // Try user position (best effort)
        val userLevelId = positioningController.position.value?.levelId
        solraRixData.levels.find { it.id == userLevelId }?.let { return it }

        // Fallbacks
        findDefaultLevel()?.let { return it }
        return solraRixData.levels.first()
    }

    companion object
}
