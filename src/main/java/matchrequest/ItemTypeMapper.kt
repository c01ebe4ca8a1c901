package matchrequest

/** Maps a list index to the content type of the item at that position. */
internal class ItemTypeMapper<T>(
    private val typeOf: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items.
     */
    fun typeAt(index: Int) = typeOf(items[index])

    /**
     * Lets the mapper be passed as a plain (Int) -> Any? function.
     */
    override fun invoke(p1: Int) = typeAt(p1)
}
