/*
 * Holds the details of a calendar event; only the title is required.
 */
package app.sharing.model

data class CalendarEventInfo(
    val title: String,
    val description: String? = null,
    val begin: Long? = null,
    val end: Long? = null,
    val allDay: Boolean = false,
    val location: String? = null
)
