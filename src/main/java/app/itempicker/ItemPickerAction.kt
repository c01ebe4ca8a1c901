/*
 * Actions for the item picker: close the page, load items by an optional filter, or pick an item.
 */
package app.itempicker

import de.elmenex.messeapp.core.legacy.ui.itempicker.model.PickableItem

sealed class ItemPickerAction {
    object ClosePage : ItemPickerAction()
    data class LoadItems(val filter: String?) : ItemPickerAction()
    data class PickItem(val item: PickableItem) : ItemPickerAction()
}
