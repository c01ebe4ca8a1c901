/*
 * Keeps app status in memory, and also persists the appcore version in shared preferences under
 * "appcoreVersion". That version is read from preferences once at construction, defaulting to 0,
 * and changes only through setDataMigrationFinished.
 */
package app.core

import android.util.Log
import app.state.MutableAppStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.VersionCodeParser
import java.util.Date
import javax.inject.Inject

class AppState @Inject constructor(private val versionCodeGenerator: VersionCodeParser) : MutableAppStatus {

    override var isDebugBuild: Boolean = false

    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    @Volatile
    override var isAppInBackground: Boolean = false
    private var lastBackgroundTime: Date? = null
    override val lastTimeAppInBackground: Date?
        get() = lastBackgroundTime

    override fun setLastTimeAppInBackground(lastTimeAppInBackground: Date) {
        lastBackgroundTime = lastTimeAppInBackground
    }
    override var lastAppInBackgroundDurationSeconds: Long = 0
    /**
     * Read only once, when the object is created, so later changes to the preference made
     * elsewhere are not picked up.
     */
    private var storedAppcoreVersion: Int = AppUtils.getPreferences().getInt("appcoreVersion", 0)
    override var supportedLanguages: Collection<String> = emptySet()
    override var defaultLanguage: String = "en"

    /**
     * The appcore version code that the data was last migrated to.
     */
    override val appcoreVersion: Int
        get() = storedAppcoreVersion

    override fun setDataMigrationFinished() {
        // Converts the fixed version string through the injected parser; the preference write
        // below stores this same number.
        storedAppcoreVersion = versionCodeGenerator.toVersionCode("52.24.2")
        // The field is set before apply() writes asynchronously, so appcoreVersion sees the new
        // value immediately.
        AppUtils.getPreferences().edit().putInt("appcoreVersion", appcoreVersion).apply()
        Log.i("AppState", "appcore version updated")
    }

    companion object
}
