/*
 * Keeps a graph of route nodes keyed by node id, with each id mapped to the list of edges stored
 * for that node; both maps keep insertion order. A node must be added before any edge that touches
 * it, because addEdge drops an edge when either endpoint has no edge list, and addNode is what
 * creates that list. addAll sends nodes and edges through these two methods in the map's iteration
 * order. removeNode takes edges pointing at the removed node out of its neighbours' lists, and
 * copy builds a second graph from each node's and edge's copy().
 */
package app.topics

import app.route.Edge
import app.route.Node

class TopicGraph {

    private var nodes: MutableMap<String, Node> = LinkedHashMap<String, Node>()
    private var edges: MutableMap<String, MutableList<Edge>> = LinkedHashMap<String, MutableList<Edge>>()

    fun addEdge(edge: Edge) {
        val fromEdges = edges[edge.source.id]
        val toEdges = edges[edge.target.id]
        // Either endpoint missing from edges means the edge is ignored, without an error.
        if (fromEdges == null || toEdges == null) return
        // contains uses Edge equality, so adding an equal edge twice stores it once on each side.
        if (!fromEdges.contains(edge))
            fromEdges.add(edge)
        val reverse = edge.insertCopy()
        if (!toEdges.contains(reverse)) {
            toEdges.add(reverse)
        }
    }

    fun addNode(node: Node) {
        nodes[node.id] = node
        // Adding a node whose id is already present replaces its edge list with an empty one.
        edges[node.id] = ArrayList()
    }

    fun containsNode(node: Node): Boolean {
        return nodes.contains(node.id)
    }

    fun containsNodeId(nodeId: String): Boolean {
        return nodes.contains(nodeId)
    }

    fun copy(): TopicGraph {
        val result = TopicGraph()
        result.nodes = LinkedHashMap<String, Node>()
        for ( en in this.nodes.entries) {
            result.nodes[en.key] = en.value.copy()
        }

        result.edges = LinkedHashMap<String, MutableList<Edge>>()
        for (outer in this.edges.entries) {
            val edgeKey = outer.key
            result.edges[edgeKey] = ArrayList<Edge>()
            for (e in outer.value) {
                result.edges[edgeKey]!!.add(e.copy())
            }
        }
        return result
    }

    /**
     * Looks only at the from node's list for an edge whose target equals to; false when either
     * node is absent.
     */
    fun hasEdge(from: Node, to: Node): Boolean {
        return if (containsNode(from) && containsNode(to)) {
            val fromEdges = getEdgesFrom(from)
            if (fromEdges != null && fromEdges!!.isEmpty()) {
                return false
            }
            for (e in fromEdges) {
                if (e.target == to) {
                    return true
                }
            }
            false
        } else false
    }

    fun getAdjacencyMap(): Map<String, List<Edge>> {
        return edges
    }

    fun getEdgesFrom(node: Node): MutableList<Edge> {
        // An unknown id gets a new list that is not attached to the graph, so adding to it changes
        // nothing.
        return edges.getOrDefault(node.id, ArrayList<Edge>())!!
    }

    fun getNeighbors(node: Node): List<Node> {
        val neighbors = edges[node.id] ?: return emptyList<Node>()
        val results = ArrayList<Node>(neighbors.size)
        for (e in neighbors) {
            results.add(e.target)
        }
        return results
    }

    fun getNode(id: String): Node? {
        return nodes[id]
    }

    fun getNodes(): Map<String, Node> {
        return nodes
    }

    /**
     * Anything that is neither Node nor Edge is skipped; an Edge met before its nodes are added is
     * dropped.
     */
    fun <T : TopicItem> addAll(elements: Map<String, T>) {
        for (topicElement in elements.values) {
            if (topicElement is Node) {
                addNode(topicElement)
            } else if (topicElement is Edge) {
                addEdge(topicElement)
            }
        }
    }

    fun removeNode(node: Node) {
        // An unknown node returns here and nodes stays unchanged; iterating a snapshot from toList
        // keeps a self-loop from altering the list being walked.
        val neighbors = edges[node.id] ?: return
        for (outer in neighbors.toList()) {
            val tEdges = edges[outer.target.id]
            if (tEdges != null) {
                tEdges.removeAll { it.target == node }
            }
        }
        nodes.remove(node.id)
        edges.remove(node.id)
    }

    override fun toString(): String {
        var result = ""
        for (n in nodes.values) {
            result += "$n->${getNeighbors(n)}"
        }
        return result
    }
}
