/*
 * Immutable snapshot of the participant list screen. Its defaults give an empty query, an
 * unselected filter menu item, every quick-filter type, the default filter groups, an empty custom
 * filter and the ALL quick filter.
 */
package participants.model

import androidx.annotation.StringRes
import app.contacts.ContactFilter
import app.contacts.ContactFilter.CustomFilter
import app.contacts.ContactFilter.FilterCategory
import app.contacts.ContactFilter.QuickFilter
import app.contacts.ContactFilter.QuickFilterType
import filterbar.MenuItem2

data class ParticipantListState(
    val queryFilterValue : String = "",
    val filterMenuItem: MenuItem2 = MenuItem2(selected = false),
    val quickFilterTypes : List<QuickFilterType> = QuickFilterType.entries,
    val customFilterGroups : List<CustomFilterGroup> = getDefaultCustomFilterGroups(),
    val customFilter : CustomFilter = CustomFilter(),
    val feUserFilter : ContactFilter = QuickFilter(QuickFilterType.ALL),
){
    /**
     * Titles one filter section by string resource and lists its categories in order.
     */
    data class CustomFilterGroup(
        @StringRes val groupTitleResId : Int,
        val filterTypes : List<FilterCategory>,
    )
}
