/*
 * A named numeric score component with value equality on both name and value.
 */
package app.geofence

class RelevanceComponent(val name: String, val value: Double) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RelevanceComponent) return false

        if (name != other.name) return false
        // Double.compareTo treats NaN values as equal and separates 0.0 from -0.0, which matches
        // Double.hashCode.
        return value.compareTo(other.value) == 0
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "RelevanceComponent(name=$name, value=$value)"
    }
}
