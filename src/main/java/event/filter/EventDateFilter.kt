package event.filter

import app.catalog4.ListFilter
import java.time.LocalDate

/**
 * Filter model for events: locations, categories, days, a search query and the curated mode.
 */
data class EventDateFilter(
    val locationIds: List<String> = emptyList(),
    val categoryIds: List<String> = emptyList(),
    val days: List<LocalDate> = emptyList(),
    val query: String? = null,
    val curatedMode: ListFilter = ListFilter.CURATED,
)
