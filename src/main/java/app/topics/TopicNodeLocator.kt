/*
 * Resolves a topic day to a routing node: subclasses supply the node id a SyncRecord selects and a
 * fallback defaultId; lookups return a detached node or null.
 */
package app.topics

import app.res.AppHolder
import app.route.Node
import app.route.NodeRepository
import app.sync3.SyncRecord
import java.util.Date

sealed class TopicNodeLocator {

    protected abstract val defaultId: String

    protected abstract fun SyncRecord.selectedNodeId(): String?

    public fun findNodeByDate(topicDate: Date): Node? {
        AppHolder.service.openTopicRealm().use {
            val topicDay = it.where(SyncRecord::class.java)
                    .equalTo("date", topicDate).findFirst()

            return if (topicDay != null) toNode(topicDay) else null
        }
    }

    fun toNode(topicDay: SyncRecord): Node? {
        NodeRepository.builder().build().use {
            val nodeId = topicDay.selectedNodeId()
            val realmId = if (nodeId != null) nodeId else this@TopicNodeLocator.defaultId
            val node = it.confirmById(realmId)
            val realm = it.realm

            // copyFromRealm returns an unmanaged copy, so the node stays usable after use closes
            // the repository.
            return if (node == null) null else realm.copyFromRealm(node)
        }
    }
}
