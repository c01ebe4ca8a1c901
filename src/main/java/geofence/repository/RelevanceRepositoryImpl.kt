/*
 * Holds, per geofence id, the ranked configs still to pick and the one picked last, each in a
 * concurrent map inside a state flow. Picking pops a list's head and records it as the top pick;
 * getRelevance merges both maps.
 */
package geofence.repository

import app.geofence.ErrorDescriptor
import app.geofence.RelevanceConfig
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update

internal class RelevanceRepositoryImpl @Inject constructor(
) : RelevanceRepository {

    private val allRelevance = MutableStateFlow(ConcurrentHashMap<String, List<RelevanceConfig>>())
    private val topRelevance = MutableStateFlow(ConcurrentHashMap<String, List<RelevanceConfig>>())

    override suspend fun getMostRelevantConfigFromIdAndDrop(geofenceId: String): Result<ErrorDescriptor, RelevanceConfig> {
        // A StateFlow always has a value, so this returns the current map without suspending.
        val relevantConfigs = allRelevance.firstOrNull()
        var head: RelevanceConfig? = null
        // Takes the head and keeps everything after it in one atomic step, e.g. [a, b, c] becomes [b, c].
        relevantConfigs?.computeIfPresent(geofenceId) { _, configs ->
            head = configs.firstOrNull()
            configs.drop(1)
        }

        // head stays null for an unknown id or an empty list, which yields UnknownError; a list
        // emptied by a pick stays in the map.
        return head
            ?.also { relevantConfig ->
                // Remember the chosen config as the top one
                topRelevance.update { relevanceFromId ->
                    relevanceFromId.put(geofenceId, listOf(relevantConfig))
                    relevanceFromId
                }
            }
            ?.let { success(it) } ?: failure(ErrorDescriptor.UnknownError)
    }

    override fun updateRelevance(updatedRelevance: Map<String, List<RelevanceConfig>>): Result<ErrorDescriptor, Unit> {
        allRelevance.update {
            it.putAll(updatedRelevance)
            it
        }
        return success(Unit)
    }

    override fun getRelevance(): Map<String, List<RelevanceConfig>> {
        val top = topRelevance.value
        val rest = allRelevance.value
        // E.g. top {g: [a]} and rest {g: [b, c]} give g -> [a, b, c].
        return (top.keys + rest.keys).associateWith { id -> top[id].orEmpty() + rest[id].orEmpty() }
    }
}
