/*
 * Names the gesture modes: none, drag, zoom, fling and animated zoom.
 */
package zoom

internal enum class GestureState {
    NONE,
    DRAG,
    ZOOM,
    FLING,
    ANIMATE_ZOOM
}
