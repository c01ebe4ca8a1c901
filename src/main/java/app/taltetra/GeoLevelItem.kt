package app.taltetra

/**
 * An index of level items that is itself keyed by level items.
 */
typealias GeoLevelItemIndex = MapItemIndex<GeoLevelItem>

/** representing a group of areas visually rendered in the same dimension on the map */
class GeoLevelItem(feature: GeoLevelFeature) : PolygonGroup<GeoLevelFeature>(feature)
