/*
 * Truncates the numeric argument to an index, e.g. 2.9 picks items[2], then applies mapper.
 */
package app.solrarix

class IndexedItemMapper(
    private val mapper: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = mapper((p1 as Number).toInt().let { items[it] })
}
