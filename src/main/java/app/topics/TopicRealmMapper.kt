/*
 * Marks each path node enabled only when its realmId is among the path's names, returning nodes
 * keyed by realmId, or null without a path.
 */
package app.topics

import app.res.AppHolder
import app.route.Node
import app.sync3.SyncRecord

object TopicRealmMapper {
    fun realmsByTopicDay(topicDay: SyncRecord): Map<String, Node>? {
        val realms = TopicPathRepository.findPath(topicDay) ?: return null

        val names = HashSet(realms.names)

        return realms.nodes.onEach { it.enabled = it.realmId in names }
                .associateBy { it.realmId }
    }
}
