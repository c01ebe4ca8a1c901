/*
 * Immutable display data for one schedule card, including its click handler.
 */
package app.binding

import androidx.compose.runtime.internal.StabilityInferred
import java.util.Date

@StabilityInferred(parameters = 0)
data class ScheduleSectionItemUI(val title: String, val dateString: String, val startDate: Date, val type: ScheduleEntryType, val onClick: () -> Unit)
