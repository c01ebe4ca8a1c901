/*
 * Maps raw sensor degrees to one of four screen orientations with hysteresis and calls the
 * listener only on a change. currentOrientation holds the last reported value, and on each reading
 * it widens its own range by 15 degrees on both sides.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.Context
import android.view.OrientationEventListener

class OrientationListener(context: Context, rate: Int, private val listener: (ScreenOrientation) -> Unit) : OrientationEventListener(context, rate) {

    enum class ScreenOrientation {
        REVERSED_LANDSCAPE,
        LANDSCAPE,
        PORTRAIT,
        REVERSED_PORTRAIT;
    }

    var currentOrientation: ScreenOrientation? = null
        private set

    override fun onOrientationChanged(orientation: Int) {

        // Unknown readings, such as a device lying flat, are dropped and keep the current
        // orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return

        var reversedLandscapeStart = 45
        var reversedPortraitStart = 135
        var landscapeStart = 225
        var portraitStart = 315

        // widen the range of the current orientation so it does not flip at the borders
        when (currentOrientation) {
            ScreenOrientation.REVERSED_LANDSCAPE -> {
                reversedLandscapeStart = 30
                reversedPortraitStart = 150
            }
            ScreenOrientation.LANDSCAPE -> {
                landscapeStart = 210
                portraitStart = 330
            }
            ScreenOrientation.PORTRAIT -> {
                portraitStart = 300
                reversedLandscapeStart = 60
            }
            ScreenOrientation.REVERSED_PORTRAIT -> {
                reversedPortraitStart = 120
                landscapeStart = 240
            }
            null -> Unit
        }

        // Ranges are inclusive and checked in order, so a border value goes to the earlier branch.
        // Example: in PORTRAIT, reversedLandscapeStart is 60, so a reading of 50 falls to else and
        // stays PORTRAIT. With no current orientation it would be REVERSED_LANDSCAPE.
        val newOrientation = when (orientation) {
            in reversedLandscapeStart..reversedPortraitStart -> ScreenOrientation.REVERSED_LANDSCAPE
            in reversedPortraitStart..landscapeStart -> ScreenOrientation.REVERSED_PORTRAIT
            in landscapeStart..portraitStart -> ScreenOrientation.LANDSCAPE
            else -> ScreenOrientation.PORTRAIT
        }

        // The first known reading always fires, because currentOrientation starts null.
        if (newOrientation != currentOrientation) {
            currentOrientation = newOrientation
            listener(newOrientation)
        }
    }
}
