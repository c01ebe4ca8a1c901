/*
 * A PoiFeature's marker group, initially hidden, with a replaceable marker set.
 */
package app.taltetra

class Poi(feature: PoiFeature) : MapItem<PoiFeature>(feature), MarkerGroup {

    override var isVisible = false

    override var markers: MutableSet<MapMarkerOptions> = mutableSetOf()
}
