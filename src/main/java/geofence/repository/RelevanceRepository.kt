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

    /**
     * The ranked configs of each triggered geofence: the one picked last first, then those still
     * left to pick.
     */
    fun getRelevance(): Map<String, List<RelevanceConfig>>
}
