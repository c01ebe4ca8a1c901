/*
 * Scroll request: a profile page type plus a target index within it.
 */
package app.profile.edit

import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType

data class EditUserProfileScrollToTrigger(
    val pageType: UserProfilePageType,
    val targetIndex: Int
)
