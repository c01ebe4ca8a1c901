package app.topics

import app.res.AppHolder
import app.route.Node
import app.sync3.SyncRecord
import query.QueryBuilder

/**
 * Provides the default destination node of a route, taken from the nodes of type OUT or INOUT.
 */
object OutputNodeSelector : TopicNodeLocator() {

    /**
     * Computed once, on first use, and kept for the life of the object. If no OUT or INOUT node
     * exists, this is an empty string.
     */
    private val selectedName by lazy {
        AppHolder.getService().openRealm().use { realm ->
            val node = QueryBuilder
                .whereIn(realm.where(Node::class.java), "typeString",
                    arrayOf("OUT", "INOUT")).sort("name").findFirst()
            node?.key ?: ""
        }
    }

    override val defaultId: String get() = selectedName

    /**
     * The record's displayNameOrEmail is used as the selected node id.
     */
    override fun SyncRecord.selectedNodeId() = displayNameOrEmail
}
