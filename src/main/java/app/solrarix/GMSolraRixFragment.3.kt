package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import app.taltetra.SolraRix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.EFragment
import app.fragment3.PermissionCoordinatorFragment

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(),
    OnMapReadyCallback,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnPolygonClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveStartedListener,
    SolraRixBottomSheet.OnStandListLoadedListener,
    PermissionCoordinatorFragment.PermissionActionCallback,
    CoroutineScope {

    private lateinit var solraRixData: SolraRix
    private var searchQuery: String? = null
    private var categoryFiltersByLevel: Map<String, Set<String>> = emptyMap()

    private lateinit var mapMarkerManager: MarkerManager
    private var selectedMarker: Marker? = null

    private lateinit var permissionCoordinatorItems: List<PermissionCoordinatorItem>

    private var currentLevelJob: Job? = null
    private var logoVisibilityJob: Job? = null
    private var poiJob: Job? = null

    private fun registerMapListeners(map: GoogleMap) {
        map.setOnMapClickListener(this)
        map.setOnPolygonClickListener(this)
        map.setOnMarkerClickListener(this)
    }

    private suspend fun handleMarkerVisibilities(level: GeoLevelItem, visibleHalls: List<Hall>, otherHalls: Set<Hall>) {
        // On multi-level plans, stand and passage markers of this level are dropped and only hall
        // markers stay, with hall and passage flags set.
        if (isMultiLevel()) {
            mapMarkerManager.removeAllMarkers(solraRixData.stands.onLevel(level))
            mapMarkerManager.removeAllMarkers(solraRixData.passages.onLevel(level))
            mapMarkerManager.addAllMarkers(solraRixData.halls.forKey(level)) {
                it.isHallVisible = true
                it.passage.isPassageVisible = true
            }
        } else {
            mapMarkerManager.removeAllMarkers(solraRixData.stands.inHalls(otherHalls))
            mapMarkerManager.removeAllMarkers(solraRixData.passages.inHalls(otherHalls))

            mapMarkerManager.addAllMarkers(otherHalls) {
                it.isVisible = true
            }

            // For each visible hall, its hall markers are swapped for passage markers and then its
            // stands.
            visibleHalls.forEach { hall ->
                mapMarkerManager.removeMarkersFor(hall)
                mapMarkerManager.showMarkers(solraRixData.passages.forKey(hall))
                handleStandMarkerVisibilities(hall)
            }
        }
    }

    private suspend fun handlePoiVisibilities(level: GeoLevelItem) {
        // Falls back to the query itself when no non-empty category set is mapped for it
        val categoryIdFilter = searchQuery?.let { filter ->
            categoryFiltersByLevel[filter]?.takeIf { it.isNotEmpty() } ?: setOf(filter)
        }.orEmpty()

        // Visibility must be updated before the loop, because the loop reads isVisible.
        solraRixData.pois.forKey(level).updatePoiVisibility(categoryIdFilter)
        solraRixData.pois.forKey(level).forEach {
            // An empty filter shows every POI on the level. For example, a null searchQuery gives
            // an empty filter.
            if (it.isVisible || categoryIdFilter.isEmpty()) {
                // Marker additions are switched to the Main dispatcher.
                withContext(Dispatchers.Main) { mapMarkerManager.addMarkersFor(it) { poi -> poi.isVisible = true } }
                withContext(Dispatchers.Main) { mapMarkerManager.addMarkersSecondaryFor(it) { poi -> poi.isAltVisible = true } }
            } else {
                mapMarkerManager.removeMarkersFor(it)
            }
        }
        mapMarkerManager.updateMarkerVisibilities(solraRixData.pois.forKey(level))
    }

    private suspend fun setMapItemsForLevel(level: GeoLevelItem) {
        coroutineScope {
            val others = solraRixData.levels.filter { it != level }
            // Uses <= so this includes the selected level itself, while others above excludes it.
            val lower = solraRixData.levels.filter { it.feature.geoLevelProperties.ordinal <= level.feature.geoLevelProperties.ordinal }

            // Waits for every per-level marker and POI update to finish before the stand update
            // below is launched.
            coroutineScope {
                others.forEach { otherLevel ->
                    launch {
                        handleMarkerVisibilities(otherLevel, emptyList(), solraRixData.halls.forKey(otherLevel).toSet())
                    }
                }
                lower.forEach { lowerLevel ->
                    launch {
                        handlePoiVisibilities(lowerLevel)
                    }
                }
            }

            val job = launchStandsUpdate(level, 0L, true)
            job.join()
            // Also waits for any earlier level job, so this call returns only when both are done.
            currentLevelJob?.join()
        }
    }

    companion object
}
