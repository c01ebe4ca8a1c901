/*
 * Reads one geo point, written as a two-element JSON array of numbers, into a list of two doubles
 * for Jackson.
 */
package geo

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.deser.std.StdDeserializer
import com.fasterxml.jackson.databind.node.ArrayNode
import java.io.IOException

class CoordinateDeserializer : StdDeserializer<ArrayList<Double>>(ArrayList::class.java) {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): ArrayList<Double> {
        // A null parser or tree, a wrong element count or a non-numeric element ends in
        // IOException; the values keep the array's order.
        p?.readValueAsTree<ArrayNode>()
            ?.takeIf { it.size() == 2 && it[0].isNumber && it[1].isNumber }
            ?.let { return arrayListOf(it[0].asDouble(), it[1].asDouble()) }
            ?: throw IOException("geo points must have exactly 1 coordinate consisting of 2 double values (longitude, latitude)")
    }
}
