package event.filter

import app.catalog.Category
import app.event4.SettingsRecord
import java.time.LocalDate

/**
 * Filter options for event dates.
 */
data class EventDateFilterOptions(
    val categories: List<Category> = emptyList(),
    val locations: List<SettingsRecord> = emptyList(),
    val days: List<LocalDate> = emptyList(),
)
