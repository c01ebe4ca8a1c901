package app.list2

/**
 * List Entries can either be a Header Item with only a display String and a header ID
 * or it can be a List Item which is just an item with an ID and which may have a header ID assigned
 */
sealed interface ListEntry<Item>{
    data class HeaderItem<Item>(val headerText: String,val section: String): ListEntry<Item>
    /**
     * A null section means the item has no header assigned.
     */
    data class ListItem<Item>(val id: String, val item: Item, val section: String?): ListEntry<Item>
}
