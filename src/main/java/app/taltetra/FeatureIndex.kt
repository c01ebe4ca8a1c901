/*
 * Groups features under map items such as halls or levels and answers lookups by key; an unknown
 * key gives an empty set. Iteration yields each feature once.
 */
package app.taltetra

class FeatureIndex<out M : MapItem<*>>(map: Map<out MapItem<*>, Set<M>>) : Iterable<M> {

    private val featuresByKey: Map<out MapItem<*>, Set<M>> = map

    /**
     * Built on first iteration by flattening all sets and dropping duplicates, keeping first-seen
     * order.
     */
    private val items: List<M> by lazy(::buildItems)

    private fun buildItems(): List<M> = featuresByKey.values.flatten().distinct()

    fun getByHall(key: Hall): Set<M> {
        return featuresByKey[key] ?: setOf()
    }

    fun getByLevel(key: GeoLevelItem): Set<M> {
        return featuresByKey[key] ?: setOf()
    }

    /**
     * Unites the sets of all given halls, so a feature shared by two halls appears once.
     */
    fun getByHalls(key: Iterable<Hall>): Set<M> {
        val items = mutableSetOf<M>()
        for (feature in key) {
            items += getByHall(feature)
        }
        return items
    }

    override fun iterator(): ListIterator<M> = items.listIterator()
}
