/*
 * Defines events a detail page emits for its host: permission prompts, sharing, focusing notes,
 * and opening or creating contacts and calendar events.
 */
package app.detailpage

import app.sharing.model.CalendarEventInfo
import app.sharing.model.ContactInfo
import app.sharing.model.ShareInfo
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem

sealed interface PageEvent {
    data class ShowPermissionsDialog(val permissions: List<PermissionCoordinatorItem>) : PageEvent
    data class ShareContent(val shareInfo: ShareInfo) : PageEvent
    data class FocusNotesInput(
        val notesSectionIndex: Int
    ) : PageEvent
    data class OpenContact(val lookupKey: String, val exists: Boolean) : PageEvent
    data class CreateContact(val contactInfo: ContactInfo) : PageEvent
    /**
     * Unlike OpenContact, the lookup key here is a Long; the exists flag travels with it to the
     * handler.
     */
    data class OpenCalendarEvent(val lookupKey: Long, val exists: Boolean) : PageEvent
    data class CreateCalendarEvent(val calendarInfo: CalendarEventInfo) : PageEvent
}
