/*
 * A marker group for one PassageMarker: always hidden, starting with an empty, mutable marker set.
 */
package app.taltetra

class Passage(
    feature: PassageMarker
) : MapItem<PassageMarker>(feature), MarkerGroup {

    /**
     * Passages are never visible.
     */
    override val isVisible = false

    override val markers: MutableSet<MapMarkerOptions> = mutableSetOf()
}
