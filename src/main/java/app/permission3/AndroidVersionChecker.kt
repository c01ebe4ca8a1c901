package app.permission3

import android.os.Build
import javax.inject.Inject

/**
 * Android version-based checks for permission behavior.
 */
class AndroidVersionChecker @Inject constructor() {
    /**
     * Returns true if the device is running Android Q or later.
     */
    fun isAndroidQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
