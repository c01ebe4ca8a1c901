package app.extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Jumps to current app's settings in Android.
 */
fun Activity.openAppSettings() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).run {
        // The package URI opens this app's own details page.
        data = Uri.fromParts("package", packageName, null)
        startActivity(this)
    }
}
