/*
 * Text entry with a group; text always returns the current entity.
 */
package app.listitem

class TextItem(text: String, group: Int) : GroupedItem<String>(text, group) {
    val text: String
        get() = entity
}
