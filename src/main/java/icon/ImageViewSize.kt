/*
 * Pixel width and height that IconProvider renders SVG icons at.
 */
package icon

data class ImageViewSize(val widthPx: Int, val heightPx: Int)
