package app.route

import app.data.Identifiable
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Itinerary() : RealmObject(), Identifiable {
    @JvmField
    var names: RealmList<String> = RealmList()
    @PrimaryKey
    lateinit var realmId: String

    @JvmField
    var nodes: RealmList<Node> = RealmList()
    @JvmField
    var edges: RealmList<Edge> = RealmList()
    @JvmField
    var dirty: Boolean = false

    // Persisted by Realm: the data sources' bitmask and the confirmed flag that PathStore writes.
    @JvmField
    protected var status: Int = 0
    @JvmField
    protected var flagged: Boolean = false

    /** The bitmask of the data sources that hold this itinerary (EntityFlag), stored as status. */
    fun getOrder(): Int = status

    fun setOrder(order: Int) {
        status = order
    }

    /** Whether the current data confirms this itinerary, stored as flagged. */
    fun setLocked(locked: Boolean) {
        flagged = locked
    }

    override fun getId(): String = realmId

    constructor(start: Node) : this() {
        nodes.add(start)
    }

    /**
     * Each edge adds its target as the next node, so nodes stay one longer than edges after the
     * start node.
     */
    fun addEdge(edge: Edge) {
        nodes.add(edge.target)
        edges.add(edge)
    }

    fun addEdges(edges: Collection<Edge>) {
        edges.forEach(::addEdge)
    }

    /**
     * Baut das Itinerary aus der anderen Richtung auf (letzes Element wird erstes Element usw.)
     */
    fun reverse(): Itinerary {
        // The old last node becomes the start, and each edge is flipped and added in reverse
        // order.
        val itinerary = Itinerary(nodes.lastOrNull() ?: return Itinerary())
        edges.reversed().forEach { itinerary.addEdge(it.insertCopy()) }
        return itinerary
    }

    /**
     * Sum of edge distances; 0.0 when there are no edges.
     */
    fun totalWeight(): Double = edges.map { it.distance }.sum()

    override fun toString(): String {
        var string = nodes[0]?.id ?: ""
        for (edge in edges) {
            // Example: start "A" and one edge of 2.0 to "B" give "A'2.0->'B".
            string += "'${edge.distance}->'${edge.target.id}"
        }
        return string
    }
}
