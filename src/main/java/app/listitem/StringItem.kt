/*
 * Pairs text with a group; text reads the current entity.
 */
package app.listitem

class StringItem(text: String, group: Int) : GroupedItem<String>(text, group) {
    val text: String
        get() = entity
}
