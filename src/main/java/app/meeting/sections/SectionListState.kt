/*
 * Section list UI state, currently one optional text value.
 */
package app.meeting.sections

data class SectionListState(
    val tmp: String? = null,
)
