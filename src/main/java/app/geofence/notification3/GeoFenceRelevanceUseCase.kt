package app.geofence.notification3

import app.geofence.GeoFence

/**
 * Calculates and persists relevance for all fences.
 */
interface GeoFenceRelevanceUseCase {
    /**
     * This suspends. The given fence list is the only input the caller passes in.
     */
    suspend fun calculateRelevance(geoFences: List<GeoFence>)
}
