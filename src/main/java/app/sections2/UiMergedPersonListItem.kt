/*
 * Holds display data for one person row. Both identifiers are nullable, so a row may carry either,
 * both or neither.
 */
package app.sections2

import badges.UiBadge
import badges.UiListOption

data class UiMergedPersonListItem (
    val personId: String?,
    val sotUserId: String?,
    
    val displayName: String,
    val subtitle: String?,
    val pictureUrl: String?,
    val initials: String,
    
    val relevanceScore: Int?,
    val isViewed: Boolean?,
    
    val options: List<UiListOption>,
    
    val badges: List<UiBadge>
)
