/*
 * Collects values under string names, each name keeping a list of values, in a map that is either
 * case-insensitive or keeps insertion order. set replaces a name's values, while the append
 * methods add to them.
 */
package stringvalues

import java.util.LinkedHashMap

public open class StringValuesBuilder<T>(
    private val caseInsensitive: Boolean = false,
    size: Int = 8
) {
    /**
     * When case-insensitive, size is ignored; otherwise it is the starting capacity of the
     * LinkedHashMap.
     */
    private val values: MutableMap<String, MutableList<T>> =
        when {
            caseInsensitive -> CaseInsensitiveMap<MutableList<T>>()
            else -> LinkedHashMap<String, MutableList<T>>(size)
        }

    val entries: Set<Map.Entry<String, List<T>>>
        get() = values.entries

    protected val map: Map<String, List<T>>
        get() = values


    private fun getOrPut(name: String, size: Int): MutableList<T> {
        return values.getOrPut(name) { ArrayList<T>(size) }
    }

    public fun isEmpty(): Boolean = values.isEmpty()


    public fun appendAll(valuesMap: StringValues<T>) {
        valuesMap.forEach { name, values ->
            appendValues(name, values)
        }
    }


    public fun appendValues(name: String, values: Iterable<T>) {
        // The new list is sized to the incoming collection, or 2 when the input is a plain
        // Iterable. An existing list just grows.
        getOrPut(name, (values as? Collection<*>)?.size ?: 2).addAll(values)
    }


    public fun contains(name: String): Boolean {
        return values.containsKey(name)
    }

    public fun remove(name: String): MutableList<T>? {
        return values.remove(name)
    }


    public fun set(name: String, value: T) {
        // Reuses the existing list, clearing it and leaving exactly one value.
        val list = getOrPut(name, 1)
        list.clear()
        list.add(value)
    }

}
