/*
 * Holds the event date list screen's state: loading flag, query text, loaded accounts, filter
 * options, the custom filter and which filter is active. ActiveFilter records the current choice,
 * while DateListItem models the quick-filter entries built from filterOptions.days.
 */
package eventdate.filter

import app.event4.CachedAccount
import event.filter.EventDateFilter
import event.filter.EventDateFilterOptions
import java.time.LocalDate

data class EventDateListState(
    val loading: Boolean = true,
    val queryFilterValue: String = "",
    val items: List<CachedAccount> = emptyList(),
    val filterOptions: EventDateFilterOptions = EventDateFilterOptions(),
    val customFilter: EventDateFilter = EventDateFilter(),
    val activeFilter: ActiveFilter = ActiveFilter.All,
) {

    /**
     * Custom carries no data itself; its criteria are kept in customFilter.
     */
    sealed interface ActiveFilter {
        data object All : ActiveFilter
        data class Day(val day: LocalDate) : ActiveFilter
        data object Custom : ActiveFilter
    }

    val isCustomFilter: Boolean
        get() = activeFilter is ActiveFilter.Custom

    sealed interface DateListItem {
        data object All : DateListItem
        data class Day(val day: LocalDate) : DateListItem
    }

    // Quick filter entries: "All" first, then one entry per available day.
    val dateItems: List<DateListItem>
        get() = buildList {
            add(DateListItem.All)
            addAll(filterOptions.days.map(DateListItem::Day))
        }
}
