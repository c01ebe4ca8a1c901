package app.solrarix

import app.extensions.toPixels
import app.taltetra.MarkerGroup
import app.taltetra.Hall
import app.taltetra.SolraRix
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
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class GMSolraRixDataManager @Inject constructor(
    private val venueRealm: VenueRealm
) {
    /**
     * Parses an "rrggbb" hex string (with or without "#", any case) into an ARGB color int.
     * Returns null when the string is missing or not hex. A missing opacity means fully opaque,
     * e.g. "#FF0000" at 0.5 gives alpha 127 (0x7F) and 0x7FFF0000.
     */
    private fun getHexColor(colorHex: String?, opacity: Float?): Int? {
        val rgb = colorHex?.lowercase()?.removePrefix("#")?.toLongOrNull(16) ?: return null
        val alpha = (opacity ?: 1.0f).times(0xFF)
        // Alpha goes into the top byte. Masking to 32 bits before toInt lets alphas of 0x80 and
        // above wrap to the negative ints that ARGB colors use.
        alpha.toLong().shl(0x18).plus(rgb).let {
            return it.and(0xFFFFFFFF).toInt()
        }
    }

    /**
     * Only favorite stands and halls get a favorite icon, and only when found in standsById or
     * hallsById. POIs never get an icon. Passages get one only when getPassageIcon returns one.
     * Otherwise the set is empty.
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
     * Turns GeoJSON line and polygon features into extra shapes on the builder. "stroke-width"
     * defaults to 2 before pixel conversion. A color is applied only when its hex value parses.
     */
    suspend fun parseExtraLayer(layer: GeoJsonLayer, builder: SolraRix.Builder): SolraRix.Builder =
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
                                // Every line string is appended to the same polyline, so
                                // consecutive parts are joined end to end.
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
                            // All rings of the polygon, including any holes, are concatenated into
                            // one point list.
                            addAll(geometry.coordinates.flatten())
                        }.let { extraPolygons.add(it) }
                    }
                }
            }
            builder.withExtraPolygons(extraPolygons).withExtraPolylines(extraPolylines)
        }

    /**
     * Builds the text label for an effect, or null when it has none: passages, stands with a logo,
     * and stands that are unknown or have no name.
     */
    private suspend fun createTextMarkerOptions(effect: MarkerGroup): MapMarker2? =
        withContext(Dispatchers.Default) {
            when (effect) {
                is MapLayerFeature -> {
                    val stand = standsById[effect.id]
                    if (stand?.hasLogo != true) {
                        // A blank stand name falls back to the feature's own name.
                        when (stand?.standName?.isBlank()) {
                            // Covers both a stand missing from standsById and a stand with a null
                            // name.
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

    /**
     * Replaces only the icon markers (MapMarker), so text markers on the same effect stay
     * untouched.
     */
    suspend fun updateIconMarkerOptions(effects: Iterable<MarkerGroup>) =
        withContext(Dispatchers.Default) {
            effects.forEach { effect ->
                effect.markers.removeAll { marker -> marker is MapMarker }
                effect.markers += createIconMarkerOptions(effect)
            }
        }

    /**
     * Replaces only the text markers (MapMarker2). When no label is produced, the effect is left
     * without one.
     */
    suspend fun updateTextMarkerOptions(effects: Iterable<MarkerGroup>) =
        withContext(Dispatchers.Default) {
            effects.forEach { effect ->
                effect.markers.removeAll { marker -> marker is MapMarker2 }
                createTextMarkerOptions(effect)?.let(effect.markers::plusAssign)
            }
        }
}
