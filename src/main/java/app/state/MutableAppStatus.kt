/*
 * Writable extension of AppStatus: five of its values become var properties,
 * lastTimeAppInBackground has a setter, and appcoreVersion stays read-only.
 */
package app.state

import java.util.Date

interface MutableAppStatus: AppStatus {
    fun setLastTimeAppInBackground(lastTimeAppInBackground: Date)
    override var lastAppInBackgroundDurationSeconds: Long
    override var isAppInBackground: Boolean
    override var defaultLanguage: String
    override var supportedLanguages: Collection<String>
    override var isDebugBuild: Boolean


    fun setDataMigrationFinished()
}
