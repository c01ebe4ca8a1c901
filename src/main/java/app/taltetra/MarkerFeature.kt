/*
 * Polygon group that also holds a mutable marker set; isVisible reads a private flag that starts
 * false.
 */
package app.taltetra

sealed class MarkerFeature<F : PolygonFeature<*>>(feature: F) :
    PolygonGroup<F>(feature),
    MarkerGroup {

    private var visible = false

    override val markers = mutableSetOf<MapMarkerOptions>()
    override val isVisible: Boolean
        get() = visible
}
