/*
 * Generic list events: a load with optional search text, an item click, and an option click.
 */
package listaction

sealed class ListAction<T> {
    data class LoadItems<T>(val searchFilter: String?) : ListAction<T>()
    data class OnItemClick<T>(val item: T, val originPage: String): ListAction<T>()
    data class OnItemOptionClick<T>(val item: T): ListAction<T>()
}
