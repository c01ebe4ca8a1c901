// Stand-in for the intro-showcase-view library's ShowcaseStyle (not served by the registry): the colour
// and opacity of the overlay that dims everything but the showcased target.
package com.canopas.lib.showcase.component

import androidx.compose.ui.graphics.Color

class ShowcaseStyle(
    val backgroundColor: Color = Color.Black,
    val backgroundAlpha: Float = 0.95f,
) {
    companion object {
        val Default = ShowcaseStyle()
    }
}
