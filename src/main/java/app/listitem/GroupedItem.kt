/*
 * Base for list entries: a replaceable entity plus a fixed group number.
 */
package app.listitem

abstract class GroupedItem<T>(
    var entity: T,
    val group: Int
)
