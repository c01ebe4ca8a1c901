/*
 * Results of closing the picker: the selected item IDs on success, or a cancel.
 */
package app.itempicker

sealed interface PickItemEvent {
    data class ClosePageSuccess(val selectedItemIds: List<String>) : PickItemEvent

    object ClosePageCancel : PickItemEvent
}
