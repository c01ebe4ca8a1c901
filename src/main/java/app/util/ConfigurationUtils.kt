package app.util

import android.content.res.Configuration

/**
 * Keys for resources that resolve differently per device configuration.
 */
object ConfigurationUtils {

    /**
     * The part of [configuration] that changes how resources resolve for cached images: the
     * night mode bits of uiMode.
     */
    fun configurationKey(configuration: Configuration): Int =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
}
