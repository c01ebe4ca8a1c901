package geofence.repository

import app.geofence.ErrorDescriptor
import app.geofence.RelevanceConfig
import app.geofence.Result

interface RelevanceRepository {

    /**
     * Returns the geofence's first config and drops it from later calls.
     */
    suspend fun getMostRelevantConfigFromIdAndDrop(geofenceId: String): Result<ErrorDescriptor, RelevanceConfig>

    fun updateRelevance(updatedRelevance: Map<String, List<RelevanceConfig>>): Result<ErrorDescriptor, Unit>
}
