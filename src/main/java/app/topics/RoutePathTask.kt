/*
 * Computes, on a background thread, a route for one topic day that starts at a source node, passes
 * the nodes of halls linked to the chosen exhibitor ids, and ends at a destination node. It builds
 * a small graph of those nodes and fills each unconnected pair with a synthetic edge weighted by
 * the Dijkstra shortest distance in the full routing graph. It then runs 1001 random walks
 * weighted by inverse distance plus pheromone and keeps the lightest. Synthetic edges are expanded
 * back into real edges, and the result is saved and the handler called on the main thread.
 * startCalculation must be the entry point, because it fills the state that doInBackground and
 * onPostExecute read.
 */
package app.topics

import android.os.AsyncTask
import app.listing2.ListUtils
import app.res.AppHolder
import app.route.Edge
import app.route.Itinerary
import app.route.Node
import app.route.EdgeStore
import app.sync3.SyncRecord
import venue.Hall
import javax.inject.Inject

/**
 * AsyncTask allows execute() only once per instance, so each calculation needs a new task.
 */
class RoutePathTask @Inject constructor(private val routingModel: TopicRepositoryHub)
    : AsyncTask<Void, Void, Itinerary?>() {

    /**
     * Called after the path has been saved in onPostExecute.
     */
    private var onPathCalculatedHandler: (() -> Unit)? = null
    private  val evaporationRate = 0.1
    /**
     * Starting weight stored for every topic-graph edge and added to 1/distance when a walk
     * chooses its next edge.
     */
    private val initialPheromone = 0.8
    /**
     * Exhibitor ids used to select halls in doInBackground.
     */
    private var entityIds: Array<String> = emptyArray()
    /**
     * Filled on the background thread with one id per hall node found, so a node shared by two
     * halls appears twice; appended to the result's names in onPostExecute.
     */
    private val pathEntityIds = ArrayList<String>()
    /**
     * Realm objects stay bound to the thread that loaded them, so the background query looks the
     * day up again by this id.
     */
    private lateinit var topicDayId: String
    private lateinit var topicDay: SyncRecord

    /**
     * Builds one random route from start, removing each left node from the graph so it is not
     * entered again; stops on reaching end, or returns the partial path when the current node has
     * no edges.
     */
    private fun walkPath(
            graph: TopicGraph,
            start: Node,
            end: Node,
            pheromoneLevels: Map<String, Double>
    ): Itinerary {
        val path = Itinerary(start)
        var current = start

        while (true) {
            val edges = graph.getEdgesFrom(current)

            if (edges.size == 0) break

            val next = if (edges.size > 1) {
                // The walk takes the edge to end only when it is the sole edge left, so it passes
                // the other reachable nodes first.
                edges.removeAll { it.target == end }
                val probabilities = computeEdgeProbabilities(edges, pheromoneLevels)

                edges.pickWeightedRandom(probabilities)
            } else {
                edges[0]
            }

            path.addEdge(next)

            // Keeps the start node only when it is also the end (a loop route), so the walk can
            // still return to it.
            if (start != current || start != end) {
                // This mutates the graph passed in, which is why each walk gets its own copy().
                graph.removeNode(current)
            }

            current = next.target

            if (current == end) break
        }

        return path
    }

    /**
     * Weights each edge by 1/distance + pheromone and divides by the sum; e.g. distances 2 and 4
     * with pheromone 0.8 give 1.3 and 1.05, total 2.35, probabilities about 0.553 and 0.447.
     */
    private fun computeEdgeProbabilities(
            edges: List<Edge>,
            pheromoneMap: Map<String, Double>
    ): List<Double> {
        var total = 0.0

        for (edge in edges) {
            total += 1 / edge.distance
            // Throws if an edge has no pheromone entry; doInBackground enters every topic-graph
            // edge before any walk.
            total += pheromoneMap[edge.id]!!
        }

        val probabilities = ArrayList<Double>()
        // Every slot is overwritten in the next loop; this only sizes the list.
        val initial = 1.0 / edges.size

        for (i in 0 until edges.size) {
            probabilities.add(initial)
        }

        for (i in 0 until edges.size) {
            val edge = edges[i]
            val inversePart = 1 / edge.distance
            val pheromoneEvaporationRate = pheromoneMap[edge.id]!!
            val probability = (inversePart + pheromoneEvaporationRate) / total
            probabilities[i] = probability
        }

        return probabilities
    }

    /**
     * Replaces each synthetic edge with the real edge sequence recorded for it; returns null for a
     * null or edgeless path.
     */
    private fun substituteSyntheticEdges(
            path: Itinerary?,
            substitutions: Map<String, Itinerary>): Itinerary? {
        if (path == null || path.edges.size == 0) {
            return null
        }

        val id = path.nodes.first() ?: return null
        val itinerary = Itinerary(id)

        for (edge in path.edges) {
            if (edge.edgeType == Edge.EdgeType.SYNTHETIC) {
                val substitute = substitutions[edge.id]
                // When the edge's own id has no entry, the id of its insertCopy() is looked up
                // instead and that stored itinerary is reversed; the !! throws if neither id is
                // stored.
                val substitutionEdges = substitute?.edges ?: run {
                    val reverseEdgeCopy = edge.insertCopy()
                    val reversed = substitutions[reverseEdgeCopy.id]!!

                    reversed.reverse().edges
                }

                itinerary.addEdges(substitutionEdges)
            } else {
                itinerary.addEdge(edge)
            }
        }

        return itinerary
    }

    /**
     * Binary heap kept in a list: ascending = true gives a min-heap, the default false a max-heap;
     * iteration follows list order, not priority order.
     */
    class PriorityHeap<T: Comparable<T>>(private val ascending: Boolean = false,
                                         startingValues: MutableList<T> = ArrayList<T>()):
           Collection<T> {
        /**
         * The given list is the storage itself and is reordered in place by init and later calls.
         */
        private val heap = startingValues

        /**
         * Returns true when the first argument must move below the second; e.g. ascending, parent
         * 5 and child 3 gives true, so they swap.
         */
        private val comparator: (T, T) -> Boolean =
                if (ascending) {
                    {t1, t2 -> t1.compareTo(t2) > 0}
                } else {
                    {t1: T, t2: T -> t1.compareTo(t2) < 0}
                }

        init {
            // build a new heap by heapifying a non-heap array
            for (i in heap.size / 2 - 1 downTo 0) {
                siftDown(i)
            }
        }

        fun push(element: T) {
            heap.add(element)
            siftUp(heap.size - 1)
        }

        fun siftDown(index: Int) {
            var index = index
            while (index * 2 + 1 < heap.size) {
                var j = index * 2 + 1
                // A right child exists only when the left child's index is below size - 1.
                if (index * 2 + 1 < heap.size - 1) {
                    if (comparator(heap[index * 2 + 1], heap[index * 2 + 2])) {
                        j = index * 2 + 2
                    }
                }

                if (comparator(heap[index], heap[j])) {
                    heap.swap(index, j)
                } else {
                    break
                }
                index = j
            }
        }

        fun MutableList<T>.swap(index1: Int, index2: Int) {
            val tmp = this[index1]
            this[index1] = this[index2]
            this[index2] = tmp
        }

        fun siftUp(index: Int) {
            var index = index
            while (index > 0 && comparator(heap[(index - 1) / 2], heap[index])) {
                heap.swap((index - 1) / 2, index)
                index = (index - 1) / 2
            }
        }

        fun poll(): T? {
            if (heap.isEmpty()) {
                return null
            }

            // Moving the root to the end lets removeAt take the last slot cheaply; siftDown then
            // restores order from the new root.
            heap.swap(0, heap.size - 1)
            val polled = heap.removeAt(heap.lastIndex)
            siftDown(0)
            return polled
        }

        fun clear() {
            heap.clear()
        }

        override fun contains(element: T): Boolean {
            return heap.contains(element)
        }

        override fun containsAll(elements: Collection<T>): Boolean {
            return heap.containsAll(elements)
        }

        override fun isEmpty(): Boolean {
            return heap.isEmpty()
        }

        override fun iterator(): MutableIterator<T> {
            return heap.iterator()
        }

        override val size: Int
            get() = heap.size
    }

    /**
     * Ordered only by distance, so two entries for the same node differ only in that value.
     */
    data class DijkstraNode(val node: Node, val distance: Double): Comparable<DijkstraNode> {
        override fun compareTo(other: DijkstraNode): Int {
            return this.distance.compareTo(other.distance)
        }
    }

    /**
     * Shortest distances from from over this graph, plus for each reached node the edge that last
     * improved its distance, used later to trace paths back.
     */
    fun TopicGraph.dijkstra(from: Node, startDistance: Double):
            Pair<Map<String, Double>, Map<String, Edge>> {
        val map = LinkedHashMap<String, Double>()
        map[from.id] = startDistance
        val priorityQ = PriorityHeap<DijkstraNode>(true)
        val bestKnownPathVia = LinkedHashMap<String, Edge>()

        priorityQ.push(DijkstraNode(from.copy(), startDistance))

        while (!priorityQ.isEmpty()) {
            val node = priorityQ.poll()!!.node

            for (edge in getEdgesFrom(node)) {
                // A node can sit in the queue more than once; each poll relaxes from the best
                // distance in map, not the distance stored in the polled entry.
                val newDistance = map[node.id]!! + edge.distance
                val currentDistance = map[edge.target.id]
                if (currentDistance == null) {
                    if (edge.target != from) {
                        map[edge.target.id] = newDistance
                        bestKnownPathVia[edge.target.id] = edge
                        priorityQ.push(DijkstraNode(edge.target.copy(), newDistance))
                    }
                } else if (newDistance < currentDistance) {
                    map[edge.target.id] = newDistance
                    bestKnownPathVia[edge.target.id] = edge
                    priorityQ.push(DijkstraNode(edge.target.copy(), newDistance))
                }
            }
        }

        return Pair(map, bestKnownPathVia)
    }

    /**
     * Stores the inputs before execute() so doInBackground and onPostExecute can read them.
     */
    fun startCalculation(entityIds: Array<String>,
                         topicDay: SyncRecord,
                         onPathCalculatedHandler: (()->Unit)?) {
        this.entityIds = entityIds
        this.onPathCalculatedHandler = onPathCalculatedHandler
        this.topicDay = topicDay
        topicDayId = topicDay.localId

        execute()
    }

    override fun doInBackground(vararg params: Void?): Itinerary? {
        // use closes each realm on every return path, including the early nulls.
        AppHolder.service.openTopicRealm().use { realm ->
            val topicDay = realm.where(SyncRecord::class.java).equalTo("realmId", topicDayId)
                    .findFirst()

            if (topicDay == null) {
                return null
            }

            val source = routingModel.inputSelector.toNode(topicDay) ?: return null
            val destination = routingModel.outputSelector.toNode(topicDay) ?: return  null
            val entityNodeMap = LinkedHashMap<String, Node>()

            // Selects halls whose nested stands, bindings and exhibitor realm id match any of
            // entityIds; halls without a routing node are dropped below.
            AppHolder.service.openVenueRealm().use { outerRealm ->
                val hall = outerRealm.where(Hall::class.java)
                        .`in`(ListUtils.joinPath("stands", "standBindings", "exhibitor", "realmId"),
                                entityIds)
                        .findAll()

                val nodes = hall.map { routingModel.graph.getNode(it.id) }

                for (node in nodes) {
                    if (node != null) {
                        entityNodeMap[node.id] = node
                        pathEntityIds.add(node.id)
                    }
                }
                val topicGraph = TopicGraph()
                topicGraph.addNode(source)
                topicGraph.addNode(destination)
                topicGraph.addAll(entityNodeMap)

                // Copies from the full graph only edges whose both ends are in the topic graph.
                for (entry in routingModel.graph.getAdjacencyMap()) {
                    if (topicGraph.containsNodeId(entry.key)) {
                        val edgesToInclude = entry.value
                                .filter { topicGraph.containsNode(it.target) }

                        for (edge in edgesToInclude) {
                            topicGraph.addEdge(edge)
                        }
                    }
                }
                val edgeSubstitutionMap = LinkedHashMap<String, Itinerary>()

                // For each ordered pair with no direct edge, adds a synthetic edge weighted by the
                // shortest full-graph distance, so after this loop every ordered pair of distinct
                // nodes is connected.
                for (node in topicGraph.getNodes().values) {
                    val result = routingModel.graph.dijkstra(node, 0.0)
                    val distanceMap = result.first
                    val bestPathVia = result.second

                    for (other in topicGraph.getNodes().values) {
                        if (node != other) {
                            if (topicGraph.hasEdge(node, other)) {
                                continue
                            }

                            var lastNode = other
                            val itinerary = Itinerary(lastNode)

                            // Walks backward from other along bestPathVia until it reaches node;
                            // reverse() below turns it into the forward path. The !! throws when
                            // other is unreachable from node.
                            while(itinerary.nodes.last() != node) {
                                lastNode = itinerary.nodes.last()!!
                                val previousEdge = bestPathVia[lastNode.id]!!
                                val edge = previousEdge.insertCopy()
                                itinerary.addEdge(edge)
                            }

                            EdgeStore.builder().withRealm(outerRealm).build().use { edgeStore ->
                                val path = itinerary.reverse()
                                val value = distanceMap[other.id]!!
                                val edge = Edge(node, other, value, Edge.EdgeType.SYNTHETIC)
                                // The store assigns the id that keys both the substitution map and
                                // the pheromone map.
                                edgeStore.assignKey(edge)
                                edgeSubstitutionMap[edge.id] = path
                                topicGraph.addEdge(edge)
                            }
                        }
                    }
                }

                val pheromoneMap = LinkedHashMap<String, Double>()

                for (edges in topicGraph.getAdjacencyMap().values) {
                    for (edge in edges) {
                        pheromoneMap[edge.id] = initialPheromone
                    }
                }

                // Each walk gets its own copy() because walkPath removes nodes; the first walk
                // seeds the minimum and 1000 more are compared by totalWeight.
                var minimumWeightPath = walkPath(topicGraph.copy(), source, destination,
                        pheromoneMap)

                for (p in 1..1000) {
                    val candidate = walkPath(topicGraph.copy(), source, destination, pheromoneMap)
                    if (candidate.totalWeight() < minimumWeightPath.totalWeight()) {
                        minimumWeightPath = candidate
                    }
                }

                print(minimumWeightPath)

                val itinerary = substituteSyntheticEdges(minimumWeightPath, edgeSubstitutionMap)

                if (itinerary != null) {
                    print(itinerary)
                }

                return itinerary
            }
        }
    }

    /**
     * Runs on the main thread; savePath is called even when no route was found and result is null.
     */
    override fun onPostExecute(result: Itinerary?) {
        if (result != null) {
            result.names?.addAll(pathEntityIds)
        }

        routingModel.pathRepository.savePath(topicDay, result)
        if (onPathCalculatedHandler != null) {
            onPathCalculatedHandler!!()
        }
    }

    /**
     * Cumulative pick: with probabilities 0.553 and 0.447 and Math.random() = 0.7, scale is 0.7;
     * 0.553 is not above it but 1.0 is, so index 1 is returned.
     */
    fun <T> List<T>.pickWeightedRandom(probabilities: List<Double>): T {
        val scale = probabilities.sumOf { it } * Math.random()
        var factor = 0.0

        probabilities.forEachIndexed { i, probability ->
            factor += probability

            if (scale < factor) return this[i]
        }

        // Reached only when rounding leaves scale at or above the final cumulative sum.
        return this[probabilities.size - 1]
    }
}
