package app.taltetra

class Passage(
    feature: PassageMarker
) : MapItem<PassageMarker>(feature), MarkerGroup {

    /**
     * Passages are never visible. Their marker set is exposed read-only and stays empty through
     * this type.
     */
    override val isVisible = false

    override val markers: Set<MapMarkerOptions> = mutableSetOf()
}
