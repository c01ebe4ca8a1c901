/*
 * Declares a suspending lookup of location records for a list of ids.
 */
package app.catalog3

import app.event4.SettingsRecord
import app.result.DataResult

interface LocationService {
    suspend fun getLocations(ids: List<String>): DataResult<List<SettingsRecord>>
}
