package matchrequest

/** Maps a list index to the key of the item at that position. */
internal class ItemKeyMapper<T>(
    private val keyOf: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items.
     */
    fun keyAt(index: Int) = keyOf(items[index])

    /**
     * Lets the mapper be passed as a plain (Int) -> Any? function.
     */
    override fun invoke(p1: Int) = keyAt(p1)
}
