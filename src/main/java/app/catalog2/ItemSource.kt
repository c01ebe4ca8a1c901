package app.catalog2

import app.event4.SettingsRecord
import app.result.DataResult

public interface ItemSource {

    /**
     * The payload may be null, which callers must treat apart from an empty list.
     */
    public suspend fun fetchItems(
        ids: List<String>
    ): DataResult<out List<SettingsRecord>?>

}
