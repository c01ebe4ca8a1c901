package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import android.widget.RadioButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.config3.GmSolraRixViewModel
import app.customentity.CustomEntity
import app.event4.CachedAccount
import app.fragment3.PermissionCoordinatorFragment
import app.model.RealmEntityModel
import app.permission3.GeoFenceAvailabilityChecker
import app.product.data.RealmProduct
import app.listing2.ListUtils
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import app.taltetra.GeoLevelItem
import app.taltetra.Hall
import app.taltetra.SolraRix
import io.realm.kotlin.where
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.google.android.gms.maps.model.Marker
import org.androidannotations.annotations.EFragment
import venue.StandPlacement
import javax.inject.Inject

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : GeneratedFragmentBase(), OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnMapClickListener, GoogleMap.OnCameraMoveListener,
    GoogleMap.OnPolygonClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveStartedListener, SolraRixBottomSheet.OnStandListLoadedListener,
    PermissionCoordinatorFragment.PermissionActionCallback, CoroutineScope {
    private var levelJob: Job? = null
    private var zoomLevel: Float? = null
    private var highlightedPolygon: Marker? = null
    private var lastCameraState: RotationSensorHelper.RotationResult? = null
    private var cameraUserControlled: Boolean = false
    private lateinit var googleMap: GoogleMap
    private lateinit var permissionItems: List<PermissionCoordinatorItem>
    private lateinit var solraRixData: SolraRix
    private lateinit var standLogoManager: StandLogoManager

    @Inject
    lateinit var geoFencingManager: GeoFenceAvailabilityChecker

    @Inject
    lateinit var rotationSensorHelper: RotationSensorHelper
    private var currentLevelJob: Job? = null
    private var delayedVisibility = false
    private var logoVisibilityJob: Job? = null
    private lateinit var solraRixViewModel: Lazy<GmSolraRixViewModel>
    private val selectedLevelState: MutableState<GeoLevelItem> by lazy { mutableStateOf(resolveLevel()) }
    private val filterButtons: MutableMap<String, RadioButton> = mutableMapOf()
    private var currentScale = 0f
    private var visibleHalls: List<Hall> = emptyList()

    /**
     * Cancels the current level job and restarts it for the currently selected level.
     */
    private fun runSetLevelJob() {
        // Cancelling first keeps a single setMapItemsForLevel run for the newest level.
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
        val existing = currentLevelJob
        // A running job is handed back as is, so the level, delay and precondition of this call
        // are ignored unless cancelIfRunning is set.
        if (existing != null && !cancelIfRunning) {
            return existing
        }

        // A delay of zero or less leaves the flag false, so the new job skips its waiting loop.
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
        // This also runs on cancellation, so the next call always starts a fresh job and the map
        // listeners are registered again.
        job.invokeOnCompletion {
            currentLevelJob = null
            googleMap.registerMapListeners()
        }
        return job
    }

    /**
     * Builds a comma-separated summary of how many entries of each kind link to the given stand.
     */
    private fun getStandLinkSummary(standId: String): String {
        // This throws if no realm is available.
        val realm = RealmProvider.getRealm()!!
        val placements = realm.where<StandPlacement>().equalTo(ListUtils.joinPath("stand", "realmId"), standId).findAll()
        val accounts = realm.where<CachedAccount>()
            .equalTo(ListUtils.joinPath("location", "actionTypeName"), "STAND_LINK")
            .equalTo(ListUtils.joinPath("location", "actionParams"), standId).findAll()
        val entityModels = realm.where<RealmEntityModel>().equalTo(ListUtils.joinPath("stands", "realmId"), standId).findAll()
        val products = realm.where<RealmProduct>().equalTo(ListUtils.joinPath("stands", "realmId"), standId).findAll()
        val customEntities = realm.where<CustomEntity>()
            .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionTypeName"), "STAND_LINK")
            .equalTo(ListUtils.joinPath("detailPage", "sections", "sectionParts", "actionParam"), standId).findAll()
        // Categories with no matches are left out. If nothing links to the stand, the result is an
        // empty string.
        return listOfNotNull(
            if (placements.isEmpty()) null else AppUtils.getPluralString(R.plurals.stand_placements, placements.size),
            if (accounts.isEmpty()) null else AppUtils.getPluralString(R.plurals.cached_accounts, accounts.size),
            if (entityModels.isEmpty()) null else AppUtils.getPluralString(R.plurals.entity_models, entityModels.size),
            if (products.isEmpty()) null else AppUtils.getPluralString(R.plurals.products, products.size),
            if (customEntities.isNotEmpty()) AppUtils.getPluralString(R.plurals.custom_entities, customEntities.size) else null
        ).joinToString()
    }

    private fun selectLevel(levelId: String) {
        // Calls made before the map and the hall plan are ready are dropped silently.
        if (!this::googleMap.isInitialized || !this::solraRixData.isInitialized) {
            return
        }

        // An unknown level id leaves the selection and the camera unchanged.
        val selectedLevel = solraRixData.levels.firstOrNull { it.id == levelId } ?: return
        // The POI reset uses the previous level, so it must run before the state is replaced.
        resetPoiSelection(selectedLevelState.value)
        clearStandSelection(forgetSelectedStands = true)
        selectedLevelState.value = selectedLevel

        currentScale = googleMap.fitCameraToHalls(solraRixData.halls.hallsOf(selectedLevelState.value))
        applyUserLocation()

        updateLevelButtons(levelId)
        runSetLevelJob()
    }

    private fun scheduleVisibilityJob(
        scope: CoroutineScope,
        level: GeoLevelItem,
        delayMillis: Long,
        visibilityPrecondition: ((List<Hall>) -> Boolean)?
    ) = scope.launch {
        // Each pass clears the flag before waiting, so the wait repeats only if delayedVisibility
        // is set true again during the delay. With a delay of 0 the flag is already false and no
        // wait happens.
        while (delayedVisibility) {
            delayedVisibility = false
            delay(delayMillis)
        }

        val levelHalls = getLevelHalls(googleMap, level)
        // A failed precondition leaves logos, visibleHalls and the zoom values untouched.
        if (visibilityPrecondition != null && !visibilityPrecondition.invoke(levelHalls)) {
            return@launch
        }

        // stop the previous logo job before the visible halls are replaced
        logoVisibilityJob?.cancelAndJoin()

        visibleHalls = levelHalls
        zoomLevel = googleMap.cameraPosition.zoom
        setCurrentZoom(googleMap.cameraPosition.bearing)

        // These are the level's halls that are not visible now; their stand logos get removed.
        val otherHalls = solraRixData.halls.hallsOf(level).filter { it !in levelHalls }.toSet()

        // This job runs in the fragment's scope, not in the given scope, so cancelling that scope
        // does not stop it; the next run's cancelAndJoin does.
        logoVisibilityJob = this@GMSolraRixFragment.launch {
            handleLogoVisibilities(level, levelHalls, otherHalls)
        }
    }

    private fun getLogoView(): GmSolraRixViewModel {
        return solraRixViewModel.value
    }

    private suspend fun handleLogoVisibilities(
        level: GeoLevelItem,
        visibleHalls: List<Hall>,
        otherHalls: Set<Hall>
    ) {
        // With several levels, every logo of this level is removed and none are added.
        if (isMultiLevel()) {
            standLogoManager.removeLogos(solraRixData.stands.standsOf(level))
            return
        }

        standLogoManager.removeLogos(solraRixData.stands.standsOfHalls(otherHalls)) // remove logos of the stands in the other halls
        for (hall in visibleHalls) {
            standLogoManager.addLogos(solraRixData.stands.standsOf(hall))
        }
    }

    private fun updateLevelButtons(selectedLevelId: String) {
        // If no button has this id, every button keeps its current checked state.
        if (filterButtons[selectedLevelId] != null) {
            filterButtons.values.forEach {
                it.isChecked = it.tag == selectedLevelId
            }
        }
    }

    companion object
}
