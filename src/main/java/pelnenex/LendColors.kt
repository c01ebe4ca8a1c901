/*
 * Groups fixed, fully opaque Compose Color constants in one shared object so callers refer to them
 * by name.
 */
package pelnenex

import androidx.compose.ui.graphics.Color

object LendColors {
    val blue = Color(0xFF333333)
    val teal = Color(0xFF727272)
    val red = Color(0xFFFF0000)
    val white = Color(0xFFFFFFFF)
    val grey = Color(0xFF5DB130)
    /**
     * Holds the same ARGB value as white, lightGrey, whiteIcon and whiteBackground; each is still
     * changed separately.
     */
    val cyan = Color(0xFFFFFFFF)
    val amber = Color(0xFFFFCB4B)
    val lightGrey = Color(0xFFFFFFFF)
    val whiteText = Color(0xFFD9D9D9)
    val whiteIcon = Color(0xFFFFFFFF)
    val whiteBorder = Color(0xFF007AFF)
    val whiteBackground = Color(0xFFFFFFFF)
}
