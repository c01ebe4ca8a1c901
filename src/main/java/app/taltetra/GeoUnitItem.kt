/*
 * Polygon group wrapping one GeoUnitFeature, plus an index alias keyed by level.
 */
package app.taltetra

typealias GeoUnitItemIndex = MapItemIndex<GeoUnitItem>

class GeoUnitItem(feature: GeoUnitFeature) : PolygonGroup<GeoUnitFeature>(feature)
