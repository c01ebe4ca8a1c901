/*
 * Immutable UI model for one event date row, holding the date range, display flags, badges,
 * optional preformatted texts and a CachedAccount.
 */
package app.sections2

import badges.UiBadge
import app.event4.CachedAccount
import java.util.Date

/**
 * The four display texts default to null when not supplied.
 */
data class UiEventDateListItem(
    val id: String,
    val name: String,
    val locationName: String?,
    val startDateTime: Date,
    val endDateTime: Date?,
    val isFulltime: Boolean,
    val badges: List<UiBadge>,
    val isFavorite: Boolean,
    val displayDateText: String? = null,
    val displayStartTimeText: String? = null,
    val displayDurationText: String? = null,
    val displayStartEndTimeText: String? = null,
    val eventDate: CachedAccount,
)
