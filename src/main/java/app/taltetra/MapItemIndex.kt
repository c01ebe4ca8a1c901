/*
 * Groups map items by GeoLevelItem: an unknown level yields an empty set, multi-level lookups
 * merge into one set, and iteration walks all levels' items, flattened once on first use.
 */
package app.taltetra

class MapItemIndex<M : MapItem<*>>(private val itemsByKey: Map<GeoLevelItem, Set<M>>) :
    Iterable<M> {

    private val lazyItems by lazy { flattenItems() }
    private fun getAllItems() = lazyItems

    private fun flattenItems() = itemsByKey.values.flatten()

    fun getItems(key: GeoLevelItem): Set<M> = itemsByKey[key] ?: emptySet()

    fun getItemsForKeys(key: Iterable<GeoLevelItem>) = mutableSetOf<M>().apply {
        key.forEach { key -> addAll(getItems(key)) }
    }

    override fun iterator() = getAllItems().listIterator()
}
