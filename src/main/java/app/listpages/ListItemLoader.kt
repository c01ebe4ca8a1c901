package app.listpages

import app.sections2.AppointmentItem

/**
 * Loads the appointments that the appointments list shows. The branding supplies it.
 */
interface ListItemLoader {
    fun loadItems(): List<AppointmentItem>
}
