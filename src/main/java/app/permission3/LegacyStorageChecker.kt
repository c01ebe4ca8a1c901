package app.permission3

import android.os.Build
import javax.inject.Inject

/**
 * Detects whether the app runs with legacy external storage access.
 */
class LegacyStorageChecker @Inject constructor() {

    /**
     * True below Android 11 (API 30, R).
     */
    fun isLegacyStorage(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.R
}
