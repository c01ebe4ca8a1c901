package app.topics

import app.route.Node
import app.sync3.SyncRecord
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A convenience object gather all topic related domain objects and provide them with
 * a single injection.
 */
@Singleton
class TopicRepositoryHub @Inject constructor() {

    /**
     * Because the hub is a singleton, all injectors share this one graph. The other members are
     * objects and are shared anyway.
     */
    val graph: TopicGraph = TopicGraph()
    val pathRepository: TopicPathRepository = TopicPathRepository
    val nodeRepository: TopicRealmMapper = TopicRealmMapper
    val inputSelector: InputNodeSelector = InputNodeSelector
    val outputSelector: OutputNodeSelector = OutputNodeSelector

    fun findFirstNode(topicDay: SyncRecord): Node? {
        // Each call loads a detached copy of the path again. The result is null when no path is
        // stored for the record.
        return pathRepository.findPath(topicDay)?.nodes?.first()
    }

    fun findLastNode(topicDay: SyncRecord): Node? {
        return pathRepository.findPath(topicDay)?.nodes?.last()
    }
}
