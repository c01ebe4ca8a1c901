/*
 * Holds a fixed snapshot of names mapped to value lists and implements StringValues lookups,
 * equality and hashing over it. It copies the lists it receives, and it puts them in a
 * CaseInsensitiveMap when case-insensitive.
 */
package stringvalues

internal open class StringValuesMap<T>(
    private val caseInsensitive: Boolean,
    initialValues: Map<String, List<T>>
) : StringValues<T> {
    private val values: Map<String, List<T>>

    init {
        // Each list is copied through toList, so later changes to the caller's lists do not affect
        // this object.
        values = copyValues(initialValues).let {
            when (isCaseInsensitive) {
                true -> CaseInsensitiveMap<List<T>>().apply {
                    putAll(it)
                }

                false -> it
            }
        }
    }

    private fun copyValues(source: Map<String, List<T>>): Map<String, List<T>> {
        return source.mapValues { it.value.toList() } as Map<String, List<T>>
    }

    override val entries: Set<Map.Entry<String, List<T>>>
        get() = values.entries

    override val isCaseInsensitive: Boolean
        get() = caseInsensitive

    override fun get(name: String): List<T>? {
        return values[name]
    }

    override fun names(): Set<String> {
        return values.keys
    }

    /**
     * Two objects are equal when the case flag matches, the name counts match and every name gives
     * an equal list. Names missing from other give null and therefore fail the check.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is StringValues<*>) return false
        if (isCaseInsensitive != other.isCaseInsensitive) return false

        val names = names()
        if (names.size != other.names().size) return false

        for (name in names) {
            if (get(name) != other[name]) {
                return false
            }
        }
        return true
    }

    override fun hashCode(): Int {
        // Adds up the list hashes, so the result does not depend on name order, and leaves out the
        // names themselves.
        return 31 * isCaseInsensitive.hashCode() + values.values.fold(0) { acc, list -> acc + list.hashCode() }
    }
}
