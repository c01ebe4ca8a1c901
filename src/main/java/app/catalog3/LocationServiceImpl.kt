/*
 * Implements the location lookup by forwarding the id list unchanged to the injected item source
 * and returning its DataResult.
 */
package app.catalog3

import app.event4.SettingsRecord
import app.result.DataResult
import javax.inject.Inject

class LocationServiceImpl @Inject constructor(
    private val locationRepository: app.catalog2.ItemSource
) : LocationService {

    override suspend fun getLocations(ids: List<String>): DataResult<List<SettingsRecord>> =
        locationRepository.fetchItems(ids)
}
