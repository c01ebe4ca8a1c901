package app.taltetra

/**
 * A map item that carries markers: stands and halls (MarkerFeature), POIs and passages. Each starts
 * hidden with an empty marker set, which the hall plan's data manager fills.
 */
sealed interface MarkerGroup {
    val markers: MutableSet<MapMarkerOptions>
    val isVisible: Boolean
}
