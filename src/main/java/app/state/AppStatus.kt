package app.state

import java.util.Date

/**
 * Read-only view of app state; MutableAppStatus adds the setters and setDataMigrationFinished.
 */
interface AppStatus {

    val lastTimeAppInBackground: Date?
    val lastAppInBackgroundDurationSeconds: Long
    val isAppInBackground: Boolean
    val appcoreVersion: Int
    val defaultLanguage: String
    val supportedLanguages: Collection<String>
    val isDebugBuild: Boolean
}
