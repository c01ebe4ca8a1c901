/*
 * Row data for an event list: display fields plus the cached profile.
 */
package app.sections2

import app.event4.CachedProfile
import badges.UiBadge
import java.util.Date

data class UiEventListItem(
    private val id: String,
    val name: String,
    val locationName: String?,
    val startDate: Date?,
    val endDate: Date?,
    val badges: List<UiBadge>,
    val event: CachedProfile,
)
