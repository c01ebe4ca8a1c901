/*
 * Holds one venue plan: levels, halls, stands, units, passages and points of interest, each
 * grouped under a level or polygon group and also held by string id, plus extra polygons and
 * polylines to draw. Instances come only from HallPlan.Builder, whose with-methods may be called
 * in any order. withLevelsById must be called before build; every other group defaults to empty.
 * build wraps the grouped maps in index types and orders the levels.
 */
package app.taltetra

import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions

/**
 * Each grouped map is paired with an id map for the same elements; they are passed in separately
 * and never checked against each other.
 */
class HallPlan private constructor(
    val levels: List<GeoLevelItem>,
    val level: Map<String, GeoLevelItem>,
    val halls: MapItemIndex<Hall>,
    val hall: Map<String, Hall>,
    val stands: FeatureIndex<MapLayerFeature>,
    val stand: Map<String, MapLayerFeature>,
    val units: FeatureIndex<GeoUnitItem>,
    private val unit: Map<String, GeoUnitItem>,
    val passages: FeatureIndex<Passage>,
    private val passage: Map<String, Passage>,
    val pois: MapItemIndex<Poi>,
    val poi: Map<String, Poi>,
    val extraPolygons: List<PolygonOptions>,
    val extraPolylines: List<PolylineOptions>
) {

    class Builder {

        /**
         * Has no default: calling build before withLevelsById throws
         * UninitializedPropertyAccessException, while every other field falls back to an empty map
         * or list.
         */
        private lateinit var level: Map<String, GeoLevelItem>

        private var halls: Map<GeoLevelItem, Set<Hall>> = emptyMap()

        private var hallsById: Map<String, Hall> = emptyMap()

        /**
         * Stands, units and passages are grouped under the polygon group they lie in; halls and
         * pois under their level.
         */
        private var stands: Map<PolygonGroup<*>, Set<MapLayerFeature>> = emptyMap()

        private var standsById: Map<String, MapLayerFeature> = emptyMap()

        private var units: Map<PolygonGroup<*>, Set<GeoUnitItem>> = emptyMap()

        private var unitsById: Map<String, GeoUnitItem> = emptyMap()

        private var passages: Map<PolygonGroup<*>, Set<Passage>> = emptyMap()

        private var passagesById: Map<String, Passage> = emptyMap()

        private var pois: Map<GeoLevelItem, Set<Poi>> = emptyMap()

        private var poisById: Map<String, Poi> = emptyMap()

        private var extraPolygons: List<PolygonOptions> = emptyList()

        private var extraPolylines: List<PolylineOptions> = emptyList()

        /**
         * Copies the level values into a new list, so sorting leaves the level map untouched; the
         * id maps are passed through as given.
         */
        fun build(): HallPlan {
            val levels = mutableListOf<GeoLevelItem>()
            levels += level.values
            // With zero or one level nothing is reordered. For ordinals 0, 2 and 1 the comparator
            // swaps its arguments, giving 2, 1, 0; the sort is stable, so levels with equal
            // ordinals keep the map's iteration order.
            if (levels.size > 1) {
                // Ebenen absteigend nach ihrer Ordnungszahl sortieren
                levels.sortWith { before, after ->
                    val beforeOrdinal = before.feature.geoLevelProperties.ordinal
                    val afterOrdinal = after.feature.geoLevelProperties.ordinal
                    return@sortWith compareValues(afterOrdinal, beforeOrdinal)
                }
            }
            // Halls and pois go into MapItemIndex and the polygon-group maps into FeatureIndex,
            // matching the constructor's parameter types.
            return HallPlan(
                levels,
                level,
                MapItemIndex(halls),
                hallsById,
                FeatureIndex(stands),
                standsById,
                FeatureIndex(units),
                unitsById,
                FeatureIndex(passages),
                passagesById,
                MapItemIndex(pois),
                poisById,
                extraPolygons,
                extraPolylines
            )
        }

        /**
         * Each with-method replaces the stored value and returns this, so calls chain and the last
         * call for a field wins.
         */
        fun withExtraPolygons(extraPolygons: List<PolygonOptions>): Builder {
            this.extraPolygons = extraPolygons
            return this
        }

        fun withExtraPolylines(extraPolylines: List<PolylineOptions>): Builder {
            this.extraPolylines = extraPolylines
            return this
        }

        fun withHallsById(hallIdMap: Map<String, Hall>): Builder {
            this.hallsById = hallIdMap
            return this
        }

        fun withHalls(halls: Map<GeoLevelItem, Set<Hall>>): Builder {
            this.halls = halls
            return this
        }

        fun withLevelsById(levelIdMap: Map<String, GeoLevelItem>): Builder {
            this.level = levelIdMap
            return this
        }

        fun withPassagesById(passageIdMap: Map<String, Passage>): Builder {
            this.passagesById = passageIdMap
            return this
        }

        fun withPassages(passages: Map<PolygonGroup<*>, Set<Passage>>): Builder {
            this.passages = passages
            return this
        }

        fun withPoisById(poiIdMap: Map<String, Poi>): Builder {
            this.poisById = poiIdMap
            return this
        }

        fun withPois(pois: Map<GeoLevelItem, Set<Poi>>): Builder {
            this.pois = pois
            return this
        }

        fun withStandsById(standIdMap: Map<String, MapLayerFeature>): Builder {
            this.standsById = standIdMap
            return this
        }

        fun withStands(stands: Map<PolygonGroup<*>, Set<MapLayerFeature>>): Builder {
            this.stands = stands
            return this
        }

        fun withUnitsById(unitIdMap: Map<String, GeoUnitItem>): Builder {
            this.unitsById = unitIdMap
            return this
        }

        fun withUnits(units: Map<PolygonGroup<*>, Set<GeoUnitItem>>): Builder {
            this.units = units
            return this
        }
    }
}
