/*
 * Declares one suspend fetch of settings records for the given ids, wrapped in DataResult.
 */
package app.catalog2

import app.event4.SettingsRecord
import app.result.DataResult

public interface ItemSource {

    public suspend fun fetchItems(
        ids: List<String>
    ): DataResult<List<SettingsRecord>>

}
