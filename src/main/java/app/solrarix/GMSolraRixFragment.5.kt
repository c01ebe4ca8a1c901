package app.solrarix

import com.google.android.gms.maps.model.Marker
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import app.dialog.AppTheme
import app.fragment3.PermissionCoordinatorFragment
import app.geofence.notification3.GeoFenceStarter
import app.geofence2.Geofence
import app.taltetra.SolraRix
import app.taltetra.Poi
import app.permission2.PermissionTracker
import app.res.AppSettings
import app.runtime.DynamicConfigProvider
import app.ui.binding.SolraRixSheetBinding
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.SolraRixScreen
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.LinkPropertyJson
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.SolraRixBottomSheet
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Polygon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import links.JobOfferLink
import java.util.Locale
import javax.inject.Inject

@EFragment(resName = "fragment_gm_solrarix")
open class GMSolraRixFragment : InjectableFragment(), CoroutineScope,
    OnMapReadyCallback,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnPolygonClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnCameraMoveStartedListener,
    SolraRixBottomSheet.OnStandListLoadedListener,
    PermissionCoordinatorFragment.PermissionActionCallback {

    // Data layer + presentation layer binding
    private lateinit var viewBinding: SolraRixSheetBinding
    private lateinit var googleMap: GoogleMap
    private lateinit var solraRixData: SolraRix

    @Inject
    lateinit var solraRixPresenter: GeoFenceStarter

    // --- Argumente / UI-Modelle ---
    @FragmentArg
    @JvmField
    protected var standIds: Array<String> = emptyArray()
    private lateinit var permissionList: List<PermissionCoordinatorItem>

    // --- Map Interaktion / State ---
    private var searchQuery: String? = null
    private var currentScale = 0f

    private lateinit var categoryFiltersByLevel: Map<String, Set<String>>

    // --- Helpers / Services ---

    @Inject
    lateinit var analyticsTracker: AppSettings

    @Inject
    lateinit var configProvider: DynamicConfigProvider
    private lateinit var permissionHelper: PermissionTracker
    private lateinit var polygonManager: PolygonManager
    private val isPoiSelectionEnabled: Lazy<Boolean>

    companion object

    /**
     * Setzt den Status, auf die verfügbaren Kategorien bzw. deren zugewiesene POIs
     */
    private fun updatePoiVisibility(poiItems: Set<Poi>, selectedCategoryIds: Set<String>) {
        // With no selected category every POI ends hidden; the loop below reaches the same result,
        // because no category id can match an empty set.
        if (selectedCategoryIds.isEmpty()) {// keine Auswahl - alles ausblenden
            poiItems.forEach { it.isVisible = false }
        }

        // A POI is visible only if some category in the chain of any of its categories is
        // selected. Null or empty categories always leave it hidden.
        poiItems.forEach { poi ->
            val visible =
                poi.mapItem.properties.group.categories?.let { categories ->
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
        bottomSheet.setOnStandListLoadedListener(this)
        // Initial die Standinfo des ersten übergebenen Stands anzeigen
        if (!isInjected()) {
            // This runs only when not injected. The stand lookup may yield null, and that null is
            // passed on to showStandInfo.
            standIds.firstOrNull()?.let { showStandInfo(solraRixData.standsById[it]) }
        }
    }

    /**
     * Zeigt Details zu einem POI im BottomSheet an.
     * @param poi Der anzuzeigende Point of Interest
     */
    private fun showPoiDetails(poi: Poi) {
        // Lade POI-Details basierend auf der aktuellen Sprache
        val currentLang = Locale.getDefault().language
        val props = poi.mapItem.properties
        // The name is null when there is no entry for the device language.
        val displayName = props.name[currentLang]

        // Sende Tracking-Informationen für die POI-Interaktion
        (findPresenter() as SolraRixScreen?)?.trackingParams.let { trackingParams ->
            AnalyticsTracker.getInstance().trackAction(
                (trackingParams ?: TrackingParams()).copy(
                    analyticsPageType = AnalyticsTracker.UserAction.POI_CLICK.toString(),
                    trackingItemId = poi.poiId,
                    trackingItemName = displayName
                )
            )
        }

        // Füllt das BottomSheet mit Polygondetails
        bottomSheet.title = displayName
        bottomSheet.subtitle = props.group.name[currentLang]
        bottomSheet.destination = poi.mapItem.destination
        bottomSheet.setPageItem(
            RouteService.pageItemBuilder().setDescription(props.text?.get(currentLang))
                .setOrganizationIds(props.organizationIds)
                .setEventIds(props.eventIds)
                .setEventDateIds(props.eventDateIds)
                .setLinks(props.links?.toPageItems())
                .setVisible(true)
                .build()
        )

        halfExpandBottomSheet()
    }

    // Extension map für JobOfferLink binding
    private fun List<LinkPropertyJson>.toPageItems() =
        Locale.getDefault().language.let { currentLang ->
            map {
                JobOfferLink().apply {
                    // A link without a name in the device language gets an empty name.
                    name = it.name[currentLang] ?: ""
                    actionType = it.actionType
                    actionParam = it.actionParam
                }
            }
        }

    private fun hasAllPermissions(): Boolean {
        // Every permission is checked, because map runs before all. An empty list counts as all
        // granted.
        return permissionList.map {
            permissionHelper.isPermissionGranted(activity, it.permissionType)
        }.all { it }
    }

    private fun onBottomSheetStateChanged(sheetState: Int) {
        val closed = sheetState == BottomSheetBehavior.STATE_HIDDEN
        // Hidden and state 7 both show the overlay and clear the stand selection. Only the hidden
        // state also refreshes the map state, and clearStandSelection is told which of the two
        // applied.
        val standAreaActive = sheetState == 7
        if (closed || standAreaActive) {
            setOverlayVisible(true)
            clearStandSelection(closed)
            if (closed) refreshMapState()
        } else {
            setOverlayVisible(false)
        }

        // In the half-expanded and collapsed states the map refocuses on the first passed stand.
        // Nothing happens if no stand ids were passed or the id is not in standsById.
        if (sheetState == BottomSheetBehavior.STATE_HALF_EXPANDED || sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
            standIds.firstOrNull()?.let {
                solraRixData.standsById[it]
            }?.let {
                polygonManager.focusMapItem(it, googleMap.getVisibleMapRect())
            }
        }
    }

    /**
     * Initializes observers for data changes (e.g. search input, selected categories).
     */
    private fun observeViewModel() {
        getMapViewModel().selectedRootId.observe(viewLifecycleOwner, ::onSearchQueryChanged)
        getMapViewModel().selectedCategories.observe(viewLifecycleOwner, ::onHallVisibilityChanged)
    }

    /**
     * Erzeugt ein Standard Marker-Icon aus einer Vektorgrafik.
     * @param vectorResId ID der Vektorgrafik-Ressource
     * @return Das erstellte Icon oder null, wenn die Ressource nicht gefunden wurde
     */
    private fun createMarkerIcon(vectorResId: Int): BitmapDescriptor? {
        // Returns null when the drawable resource cannot be loaded.
        return ContextCompat.getDrawable(activity, vectorResId)?.let {
            // The drawable needs bounds before draw(), or it paints nothing into the bitmap. Here
            // bounds is the same drawable, not a Rect.
            val bounds = it.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
            // Bitmap.createBitmap throws for a width or height of zero or less, so the vector must
            // report an intrinsic size.
            val bitmap = Bitmap.createBitmap(bounds.intrinsicWidth, bounds.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            bounds.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    private fun drawGeofences() {
        // Every stored Geofence is drawn. Its tag keeps the label, or "not set", and the id.
        activity.realm.where(Geofence::class.java).findAll().forEach {
            googleMap.addPolygon(
                PolygonOptions()
                    .addAll(toLatLngList(it.geoCoordinates))
                    .strokeColor(Color.RED)
                    .fillColor(0x32FF0000)
                    .clickable(true)
            ).tag = "Geofence name: ${it.label ?: "not set"},\nGeofence id: ${it.realmId}"
        }
    }

    /**
     * Übernimmt den neuen Suchtext bzw. setzt ihn zurück, wenn er dem derzeitigen entspricht,
     * und aktualisiert anschließend asynchron die Karte.
     * @param query neuer Suchtext.
     */
    private fun onSearchQueryChanged(query: String?) {
        // Sending the current query again clears it. For example, "A" followed by "A" leaves null,
        // and then "B" sets "B".
        searchQuery = if (searchQuery == query) null else query
        launch { PoiViewModelObserverEffect(this@GMSolraRixFragment) }
    }

    // Berechnet die Kamera-Bounds für eine Liste von Polygonen
    private fun List<PolygonOptions>.getLatLngBounds(): LatLngBounds {
        // LatLngBounds.Builder.build() throws unless at least one point was included, so the list
        // must hold at least one point in total.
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
        viewBinding.apply {
            // The composition is disposed with the view tree lifecycle, so it does not outlive the
            // fragment's view.
            sheetCat.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val catSheetBehaviour = BottomSheetBehavior.from(sheetCat)
            catSheetBehaviour.peekHeight = AppUtils.dpToPx(230f)
            catSheetBehaviour.isHideable = true
            halfExpandBottomSheet()
            sheetCat.setContent {
                AppTheme {
                    PoiCatSheetContent(this@GMSolraRixFragment, viewBinding).Content()
                }
            }
            composeSwitchLevelCb.setContent {
                AppTheme {
                    PoiCatSheetContent(fragment = this@GMSolraRixFragment).renderContent()
                }
            }
        }
    }

    private fun onHallVisibilityChanged(filters: Map<String, Set<String>>?) {
        // A null map keeps the previous filters, but the observer job still runs.
        filters?.let { levelFilters -> categoryFiltersByLevel = levelFilters }
        launch {
            ViewModelObserveJob(this@GMSolraRixFragment)
        }
    }

    // Berechnet die Kamera-Bounds für ein einzelnes Polygon
    private fun Polygon.getPolygonBounds(): LatLngBounds {
        // As with the list version, the polygon needs at least one point or build() throws.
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
        setupPoiCategorySheet()
        observeViewModel()
        setupLevelSwitcher()
        viewBinding.apply {
            sheetToolbar.setContent {
                AppTheme {
                    SheetToolbarContent(this@GMSolraRixFragment).renderSheet()
                }
            }
            // Geofences and the geofence button appear only when POI selection is enabled.
            if (isSheetEnabled()) {
                drawGeofences()
                btnSetGeofence.setContent {

                    val fragmentVM = getMapViewModelOf(this@GMSolraRixFragment)
                    val uiState = fragmentVM.uiState.collectAsState()
                    AppTheme {
                        StateContent(
                            state = uiState
                        ).Content()
                    }
                }
            }
        }
        observeViewEffect()
    }

    // Sammelt alle Kategorien der POIs ohne Duplikate, sortiert nach dem Namen in der aktuellen Sprache
    private fun getSortedPoiCategories(): List<GeoPoiCategoryJson> {
        val currentLang = Locale.getDefault().language
        // distinct() depends on the equality of GeoPoiCategoryJson. Categories with no name in the
        // current language sort first, since sortedBy puts null keys first.
        return solraRixData.pois
            .mapNotNull { it.mapItem.properties.group.categories }
            .flatten()
            .distinct()
            .sortedBy { it.name[currentLang] }
    }

    /**
     * The lazy value is computed on first access and reused afterwards.
     */
    private fun isSheetEnabled(): Boolean = isPoiSelectionEnabled.value
}
