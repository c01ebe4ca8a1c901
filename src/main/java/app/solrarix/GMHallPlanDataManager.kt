/*
 * Builds an indoor hall plan for Google Maps from a GeoJSON feature collection, caches it, and
 * hangs markers on its groups from the stored venue data. loadPlan reads the file once under a
 * lock and sorts its features by their "layer" property into levels, halls, stands, units,
 * passages and POIs. It gives each of them outline polygons and groups them by hall and level into
 * a HallPlan. getData then runs two marker passes: updateIconMarkerOptions and then
 * updateTextMarkerOptions. Each pass first rereads the stored stands and halls into standsById and
 * hallsById, because the marker builders look up favourites, logos and names there.
 * preloadDataAsync fills the same cache ahead of time, and with reload it drops the cache first so
 * the next read takes the file again.
 */
package app.solrarix

import app.extensions.toPixels
import app.taltetra.MarkerGroup
import app.taltetra.Hall
import app.taltetra.HallPlan
import app.taltetra.MapIcon
import app.taltetra.MapLayerFeature
import app.taltetra.MapMarker
import app.taltetra.MapMarker2
import app.taltetra.MapMarkerTag
import app.taltetra.MapMarkerType.HALL
import app.taltetra.MapMarkerType.PASSAGE
import app.taltetra.MapMarkerType.POI
import app.taltetra.MapMarkerType.STAND
import app.taltetra.Passage
import app.taltetra.Poi
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonLineString
import com.google.maps.android.data.geojson.GeoJsonMultiLineString
import com.google.maps.android.data.geojson.GeoJsonPolygon
import app.messaging.FileLocator
import app.taltetra.GeoLevelFeature
import app.taltetra.GeoLevelItem
import app.taltetra.GeoUnitFeature
import app.taltetra.GeoUnitItem
import app.taltetra.HallFeature
import app.taltetra.MapMarkerOptions
import app.taltetra.PassageMarker
import app.taltetra.PoiFeature
import app.taltetra.PolygonGroup
import app.taltetra.StandFeature
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonParser
import java.io.File
import java.util.Locale
import de.elmenex.messeapp.core.legacy.tools.AssetResolver
import org.json.JSONArray
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * As a javax.inject singleton, one instance per component holds the cached plan and the venue maps
 * for every caller.
 */
@Singleton
class GMHallPlanDataManager @Inject constructor(
    private val venueRealm: VenueRealm
) {
    /** What the plan's markers show of a stored stand: its name, whether it has a logo, whether it is a favourite. */
    class StandInfo(val standName: String?, val hasLogo: Boolean, val isFavorite: Boolean)

    /** Whether a stored hall holds a favourite stand. */
    class HallInfo(val isFavorite: Boolean)

    private val fileLocator = FileLocator()

    /** The plan, read once from the hall plan file. */
    @Volatile
    private var plan: HallPlan? = null

    /** The stored stands by id, read again before the markers are made. */
    @Volatile
    private var standsById: Map<String, StandInfo> = emptyMap()

    /** The stored halls by id, read again before the markers are made. */
    @Volatile
    private var hallsById: Map<String, HallInfo> = emptyMap()

    /**
     * The area of the venue: the outlines of its levels (its halls where no level has one). Reads the
     * plan if it has not been read yet; throws when there is no plan.
     */
    val venueBounds: LatLngBounds
        get() {
            // Reading the plan may parse the whole file on the calling thread when nothing is
            // cached yet.
            val plan = loadPlan()
            val builder = LatLngBounds.builder()
            var points = plan.levels.flatMap { it.feature.polygonCoordinates.flatten() }
            // The halls' outlines are used only when no level has any outline points.
            if (points.isEmpty()) points = plan.hall.values.flatMap { it.feature.polygonCoordinates.flatten() }
            // LatLngBounds.Builder.build would also fail on zero points; this check makes it fail
            // with a message about the plan instead.
            check(points.isNotEmpty()) { "the hall plan has no outline" }
            points.forEach { builder.include(it) }
            return builder.build()
        }

    /**
     * Reads the hall plan in the background, so that the hall plan opens without reading it first;
     * [reload] drops the plan read before (the content was updated). A missing plan is logged.
     */
    fun preloadDataAsync(reload: Boolean) {
        // Clearing the cache here makes this call's loadPlan, or any other caller's, read the file
        // again.
        if (reload) plan = null
        // A new scope is made for each call and its job is not kept, so nothing cancels the read.
        // runCatching logs failures such as a missing or malformed file instead of letting them
        // escape the coroutine.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching { loadPlan() }.onFailure { android.util.Log.w("GMSolraRixDataManager", "hall plan not preloaded", it) }
        }
    }

    /** The plan with the markers of its halls, stands, passages and POIs. */
    suspend fun getData(): HallPlan {
        // loadPlan does blocking file I/O and holds the object's lock, so it runs on the IO
        // dispatcher.
        val plan = withContext(Dispatchers.IO) { loadPlan() }
        // Units are not in this list, so they never get markers here; the order is halls, stands,
        // passages, then POIs.
        val groups: List<MarkerGroup> = plan.halls + plan.stands + plan.passages + plan.pois
        // Each pass rereads the stored venue on its own, so the venue is read twice per getData.
        updateIconMarkerOptions(groups)
        updateTextMarkerOptions(groups)
        return plan
    }

    /**
     * The markers of a POI: its callout, drawn as selected while [selected].
     */
    suspend fun getPoiItems(poi: Poi, selected: Boolean): MutableSet<MapMarkerOptions> =
        withContext(Dispatchers.Default) {
            // The name is picked by the device language code and falls back to an empty string. A
            // selected callout gets zIndex 90, which puts it above the unselected POI labels at 70
            // made by createTextMarkerOptions.
            val properties = poi.feature.geoPoiProperties
            mutableSetOf<MapMarkerOptions>(
                MapMarker2(
                    MapMarkerTag(poi.id, POI),
                    properties.name[Locale.getDefault().language] ?: "",
                    MapIcon.LabeledMapIcon(properties.group.iconName, properties.group.tintColor, selected),
                    isSelected = selected,
                    borderTintColor = properties.group.tintColor,
                    position = poi.feature.position,
                    zIndex = if (selected) 90f else 70f,
                    priority = properties.group.priority.toDouble()
                )
            )
        }

    /** The icon of a passage by its type (ramp, stairs, door, elevator); null for other types. */
    private fun getPassageIcon(passage: Passage): MapIcon? =
        when (passage.feature.getTypedProperties().type.lowercase(Locale.ROOT)) {
            "ramp" -> MapIcon.Ramp
            "stairs", "staircase" -> MapIcon.Stairs
            "door", "entrance" -> MapIcon.Door
            "elevator", "lift" -> MapIcon.Elevator
            else -> null
        }

    /** Reads the stored stands and halls again: names, logos and the favourites among their exhibitors. */
    private suspend fun loadVenue() = withContext(Dispatchers.Main) {
        // The stored stands are read on the main thread; the result is keyed by stand id, as the
        // mapValues below shows.
        val stands = venueRealm.findStandInfos()
        standsById = stands.mapValues { (_, stand) -> StandInfo(stand.name, stand.hasLogo, stand.isFavorite) }
        // A hall counts as favourite when any of its stored stands is one, and stands without a
        // hall id are dropped. For example, stands A (hall h1, favourite) and B (hall h1, not)
        // make h1 favourite. A hall with no stored stands is absent, so it gets no favourite
        // marker.
        hallsById = stands.values.groupBy { it.hallId }.mapNotNull { (hallId, hallStands) ->
            hallId?.let { it to HallInfo(hallStands.any { stand -> stand.isFavorite }) }
        }.toMap()
    }

    /**
     * Reads the hall plan once: a GeoJSON feature collection (the content file "solrarix.geojson", else
     * the one packaged with the app) whose features name their layer in the property "layer": level,
     * hall, stand, unit, passage or poi. Halls belong to a level ("level_id"); stands, units and passages
     * to a hall ("hall_id") and through it to its level; POIs to a level ("level_id").
     */
    @Synchronized
    private fun loadPlan(): HallPlan {
        // The method is synchronized, so concurrent first callers wait, and only one of them
        // parses the file; the others return the cached plan.
        plan?.let { return it }
        // A content file found by the locator wins over the copy packaged with the app.
        val text = fileLocator.findFile(PLAN_FILE)?.let(File::readText)
            ?: AssetResolver.openAsset(PLAN_FILE).bufferedReader().use { it.readText() }
        // The JSON is read twice: raw, for each feature's properties, and through GeoJsonParser,
        // for geometry and id. The two are paired by their index in the array.
        val collection = JSONObject(text)
        val rawFeatures: JSONArray = collection.getJSONArray("features")
        val features = GeoJsonParser(collection).features

        // Linked maps keep the file's order, so the groups and markers come out in feature order.
        val levels = linkedMapOf<String, GeoLevelItem>()
        val halls = linkedMapOf<String, Hall>()
        val stands = linkedMapOf<String, MapLayerFeature>()
        val units = linkedMapOf<String, GeoUnitItem>()
        val passages = linkedMapOf<String, Passage>()
        val pois = linkedMapOf<String, Poi>()
        val poiLevels = mutableMapOf<String, String>()
        for (i in 0 until rawFeatures.length()) {
            // A feature without properties gets an empty object; its layer is then empty and it is
            // skipped by the when below.
            val properties = rawFeatures.getJSONObject(i).optJSONObject("properties") ?: JSONObject()
            val feature: GeoJsonFeature = features.getOrNull(i) ?: continue
            // Features without an id are skipped, because every map here is keyed by id; a
            // repeated id replaces the earlier feature of the same layer.
            val id = feature.id ?: continue
            when (properties.optString("layer")) {
                "level" -> levels[id] = GeoLevelItem(GeoLevelFeature(feature, properties))
                "hall" -> halls[id] = Hall(HallFeature(feature, properties))
                "stand" -> stands[id] = MapLayerFeature(StandFeature(feature, properties))
                "unit" -> units[id] = GeoUnitItem(GeoUnitFeature(feature, properties))
                "passage" -> passages[id] = Passage(PassageMarker(feature, properties))
                "poi" -> {
                    pois[id] = Poi(PoiFeature(feature, properties))
                    // A POI's level is kept apart from the feature; a missing "level_id" gives an
                    // empty string, which matches no level, so that POI is left out of the
                    // per-level groups.
                    poiLevels[id] = properties.optString("level_id")
                }
            }
        }
        // Every hall starts in its active colours; styleHallItems restyles the halls once a level
        // is chosen.
        halls.values.forEach { it.extraPolygons = hallOutlines(it, true) }
        // Only stand outlines are clickable, which also gives them zIndex 20 over the halls and
        // units at 10.
        stands.values.forEach { it.extraPolygons = outlines(it.feature.polygonCoordinates, 0x66FFFFFF, 0xFF888888.toInt(), 2f, true) }
        units.values.forEach { it.extraPolygons = outlines(it.feature.polygonCoordinates, 0x22000000, 0xFF999999.toInt(), 1.5f, false) }

        // Yields null when the hall id is null, the hall is unknown, or its level id names no
        // level.
        fun levelOfHall(hallId: String?): GeoLevelItem? =
            halls[hallId]?.feature?.geoHallProperties?.levelId?.let { levels[it] }

        // Files each item under its hall and also under that hall's level, so one map serves both
        // kinds of lookup. For example, stand s1 in hall h1 on level L0 gives {h1: {s1}, L0:
        // {s1}}. Items whose hall is unknown appear under neither.
        fun <T> byHallAndLevel(items: Collection<T>, hallId: (T) -> String): Map<PolygonGroup<*>, Set<T>> {
            val result = linkedMapOf<PolygonGroup<*>, MutableSet<T>>()
            items.forEach { item ->
                val hall = halls[hallId(item)] ?: return@forEach
                result.getOrPut(hall) { linkedSetOf() } += item
                levelOfHall(hall.id)?.let { level -> result.getOrPut(level) { linkedSetOf() } += item }
            }
            return result
        }

        // Halls whose level is unknown and POIs whose level is unknown are kept in the by-id maps
        // but dropped from the per-level groups.
        val built = HallPlan.Builder()
            .withLevelsById(levels)
            .withHallsById(halls)
            .withHalls(halls.values.groupBy { levelOfHall(it.id) }.filterKeys { it != null }
                .mapKeys { it.key!! }.mapValues { it.value.toSet() })
            .withStandsById(stands)
            .withStands(byHallAndLevel(stands.values) { it.feature.geoStandProperties.hallId })
            .withUnitsById(units)
            .withUnits(byHallAndLevel(units.values) { it.feature.geoUnitProperties.hallId })
            .withPassagesById(passages)
            .withPassages(byHallAndLevel(passages.values) { it.feature.getTypedProperties().hallId })
            .withPoisById(pois)
            .withPois(pois.values.groupBy { levels[poiLevels[it.id]] }.filterKeys { it != null }
                .mapKeys { it.key!! }.mapValues { it.value.toSet() })
            .build()
        // The cache is set only after a full build, so an exception above leaves it empty and the
        // next call tries again.
        plan = built
        return built
    }

    /**
     * Styles the halls for the selected level: halls on it in their own colours, the others in their
     * inactive ones. Returns the halls, whose outlines are then drawn.
     */
    fun styleHallItems(halls: Set<Hall>, selectedLevel: GeoLevelItem): Set<Hall> {
        // A hall is drawn active only when its level id equals the selected level's id. The halls
        // are changed in place, and the same set is returned.
        halls.forEach { hall ->
            hall.extraPolygons = hallOutlines(hall, hall.feature.geoHallProperties.levelId == selectedLevel.id)
        }
        return halls
    }

    /** A hall's outline in its colours from the plan (grey where it names none); a disabled hall looks inactive. */
    private fun hallOutlines(hall: Hall, active: Boolean): List<PolygonOptions> {
        val properties = hall.feature.geoHallProperties
        // An enabled value of null counts as enabled; only an explicit false dims the hall.
        val lit = active && properties.enabled != false
        val fill = if (lit) getHexColor(properties.fill, properties.fillOpacity)
        else getHexColor(properties.inactiveFill, properties.inactiveFillOpacity)
        val stroke = if (lit) getHexColor(properties.stroke, properties.strokeOpacity)
        else getHexColor(properties.inactiveStroke, properties.inactiveStrokeOpacity)
        // Colours that are missing or do not parse fall back to the fixed greys below, and the
        // width falls back to 1. For example, fill "#3366cc" with opacity 0.5 becomes 0x7F3366CC
        // through getHexColor.
        val width = (if (lit) properties.strokeWidth else properties.inactiveStrokeWidth) ?: 1f
        return outlines(
            hall.feature.polygonCoordinates,
            fill ?: if (lit) 0x33888888 else 0x1A888888,
            stroke ?: if (lit) 0xFF555555.toInt() else 0xFFAAAAAA.toInt(),
            width,
            false
        )
    }

    /** One polygon a ring, in the given colours; stands are clickable. */
    private fun outlines(rings: List<List<com.google.android.gms.maps.model.LatLng>>, fill: Int, stroke: Int, width: Float, clickable: Boolean) =
        rings.filter { it.isNotEmpty() }.map { ring ->
            PolygonOptions().addAll(ring).fillColor(fill).strokeColor(stroke)
                .strokeWidth(width.toPixels().toFloat()).clickable(clickable).zIndex(if (clickable) 20f else 10f)
        }

    private companion object {
        /**
         * The same name serves both the content file lookup and the packaged asset.
         */
        const val PLAN_FILE = "solrarix.geojson"
    }
    private fun getHexColor(colorHex: String?, opacity: Float?): Int? {
        // The text is read as hex after the '#' is removed; a null or non-hex value gives null, so
        // callers keep their defaults.
        val rgb = colorHex?.lowercase()?.removePrefix("#")?.toLongOrNull(16) ?: return null
        // A null opacity means fully opaque; the opacity times 255 is cut to a whole number by
        // toLong below, so 0.5 gives 127.
        val alpha = (opacity ?: 1.0f).times(0xFF)
        // The alpha byte goes into the top 8 bits and the colour is added below it. For example,
        // "#FF0000" with no opacity gives 0xFFFF0000, which masks and converts to the signed Int
        // -65536 that Android colours use.
        alpha.toLong().shl(0x18).plus(rgb).let {
            return it.and(0xFFFFFFFF).toInt()
        }
    }

    /**
     * The only icons are a favourite icon for a stored favourite stand or hall, at zIndex 60, and
     * a passage icon by type, at zIndex 20; POIs get none.
     */
    private suspend fun createIconMarkerOptions(effect: MarkerGroup): Set<MapMarker> =
        withContext(Dispatchers.Default) {
            val markers = mutableSetOf<MapMarker>()
            when (effect) {
                is MapLayerFeature -> {
                    val stand = standsById[effect.id]
                    if (stand?.isFavorite == true) markers.add(
                        MapMarker(
                            MapMarkerTag(effect.id, STAND),
                            MapIcon.Favorite,
                            effect.feature.geoStandProperties.displayPoint.toLatLng(),
                            60f
                        )
                    )
                }
                is Hall -> {
                    val hall = hallsById[effect.id]
                    if (hall?.isFavorite == true) markers.add(
                        MapMarker(
                            MapMarkerTag(effect.id, HALL),
                            MapIcon.Favorite,
                            effect.feature.geoHallProperties.displayPoint.toLatLng(),
                            60f
                        )
                    )
                }
                is Poi -> Unit
                is Passage -> getPassageIcon(effect)?.let {
                    markers.add(
                        MapMarker(
                            MapMarkerTag(effect.feature.id, PASSAGE),
                            it,
                            effect.feature.position,
                            20f
                        )
                    )
                }
            }
            markers
        }

    /**
     * Turns an extra GeoJSON layer into polylines and polygons at zIndex 50 and adds them to the
     * given builder. The width defaults to 2 before the pixel conversion, and a colour is set only
     * when its property parses through getHexColor.
     */
    suspend fun parseExtraLayer(layer: GeoJsonLayer, builder: HallPlan.Builder): HallPlan.Builder =
        withContext(Dispatchers.Default) {
            val extraPolylines = mutableListOf<PolylineOptions>()
            val extraPolygons = mutableListOf<PolygonOptions>()
            layer.features.forEach { feature ->
                val geometry = feature.geometry
                // Only line and polygon geometries are drawn; other kinds are skipped.
                when {
                    geometry is GeoJsonLineString || geometry is GeoJsonMultiLineString -> {
                        PolylineOptions().apply {
                            zIndex(50f)
                            width(
                                ("stroke-width".let(feature::getProperty)?.toFloatOrNull() ?: 2f).toPixels().toFloat()
                            )
                            "stroke".let(feature::getProperty).let { hexColor ->
                                "stroke-opacity".let(feature::getProperty)?.toFloatOrNull().let { alpha ->
                                    getHexColor(hexColor, alpha)
                                }
                            }?.let { color(it) }
                            if (geometry is GeoJsonLineString) {
                                addAll(geometry.coordinates)
                            } else if (geometry is GeoJsonMultiLineString) {
                                // The points of every line string are appended to the same single
                                // polyline, one after another.
                                geometry.lineStrings.forEach { lineString ->
                                    addAll(lineString.coordinates)
                                }
                            }
                        }.let { extraPolylines.add(it) }
                    }
                    geometry is GeoJsonPolygon -> {
                        PolygonOptions().apply {
                            zIndex(50f)
                            strokeWidth(
                                ("stroke-width".let(feature::getProperty)?.toFloatOrNull() ?: 2f).toPixels().toFloat()
                            )
                            "stroke".let(feature::getProperty).let { hexColor ->
                                "stroke-opacity".let(feature::getProperty)?.toFloatOrNull().let { alpha ->
                                    getHexColor(hexColor, alpha)
                                }
                            }?.let { strokeColor(it) }
                            "fill".let(feature::getProperty).let { hexColor ->
                                "fill-opacity".let(feature::getProperty)?.toFloatOrNull().let { alpha ->
                                    getHexColor(hexColor, alpha)
                                }
                            }?.let { fillColor(it) }
                            // All rings of the polygon, outer and inner alike, are appended as one
                            // list of points.
                            addAll(geometry.coordinates.flatten())
                        }.let { extraPolygons.add(it) }
                    }
                }
            }
            // The builder that was passed in is also the one returned, now carrying these extras.
            builder.withExtraPolygons(extraPolygons).withExtraPolylines(extraPolylines)
        }

    private suspend fun createTextMarkerOptions(effect: MarkerGroup): MapMarker2? =
        withContext(Dispatchers.Default) {
            when (effect) {
                is MapLayerFeature -> {
                    // A stand gets a text label only when its stored entry has no logo; a stand
                    // missing from storage yields null here and gets no label.
                    val stand = standsById[effect.id]
                    if (stand?.hasLogo != true) {
                        // A blank stand name falls back to the feature's own name.
                        when (stand?.standName?.isBlank()) {
                            // Null means no stored stand or no stored name, so no label is made.
                            null -> null
                            true -> effect.feature.geoStandProperties.name
                            false -> stand?.standName
                        }?.let { name ->
                            val feature = effect.feature
                            MapMarker2(
                                MapMarkerTag(feature.id, STAND),
                                name,
                                null,
                                isSelected = false,
                                borderTintColor = null,
                                position = feature.geoStandProperties.displayPoint.toLatLng(),
                                zIndex = 70f,
                                priority = feature.geoStandProperties.priority
                            )
                        }
                    } else null
                }
                is Hall -> MapMarker2(
                    MapMarkerTag(effect.feature.id, HALL),
                    venueRealm.findHall(effect.feature.id)?.note ?: effect.feature.id,
                    null,
                    isSelected = false,
                    borderTintColor = null,
                    position = effect.feature.geoHallProperties.displayPoint.toLatLng(),
                    zIndex = 70f
                )
                is Poi -> MapMarker2(
                    MapMarkerTag(effect.id, POI),
                    effect.feature.geoPoiProperties.name[Locale.getDefault().language] ?: "",
                    MapIcon.LabeledMapIcon(
                        effect.feature.geoPoiProperties.group.iconName,
                        effect.feature.geoPoiProperties.group.tintColor,
                        false
                    ),
                    isSelected = false,
                    borderTintColor = effect.feature.geoPoiProperties.group.tintColor,
                    position = effect.feature.position,
                    zIndex = 70f,
                    priority = effect.feature.geoPoiProperties.group.priority.toDouble()
                )
                is Passage -> null
            }
        }

    suspend fun updateIconMarkerOptions(effects: Iterable<MarkerGroup>) =
        withContext(Dispatchers.Default) {
            // The venue is reloaded here, so favourites reflect storage at the time of each call.
            loadVenue()
            effects.forEach { effect ->
                effect.markers.removeAll { marker -> marker is MapMarker }
                effect.markers += createIconMarkerOptions(effect)
            }
        }

    suspend fun updateTextMarkerOptions(effects: Iterable<MarkerGroup>) =
        withContext(Dispatchers.Default) {
            // The venue is reloaded again, so this pass also works when it is called without
            // updateIconMarkerOptions.
            loadVenue()
            effects.forEach { effect ->
                effect.markers.removeAll { marker -> marker is MapMarker2 }
                // Groups for which no label is made, such as passages and stands with a logo, keep
                // no text marker after this pass.
                createTextMarkerOptions(effect)?.let(effect.markers::plusAssign)
            }
        }
}
