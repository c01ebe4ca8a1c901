/*
 * Enumerates three alignments: center, top-left and bottom-right.
 */
package zoom

internal enum class Alignment2 {
    CENTER,
    TOP_LEFT,
    BOTTOM_RIGHT
}
