package app.taltetra

/**
 * MarkerFeature implements this, starting hidden with an empty mutable marker set.
 */
interface MarkerGroup {
    val markers: Set<MapMarkerOptions>
    val isVisible: Boolean
}
