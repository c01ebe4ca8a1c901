/*
 * These are the events a user picker reacts to: loading or paging with an optional filter, and
 * toggling a user by id.
 */
package de.elmenex.messeapp.core.legacy.ui.userpicker

sealed class UserPickerEvent {
    data class LoadUsers(val filter: String?) : UserPickerEvent()
    data class NextPage(val filter: String?) : UserPickerEvent()
    data class ToggleUser(val userId: String) : UserPickerEvent()
}
