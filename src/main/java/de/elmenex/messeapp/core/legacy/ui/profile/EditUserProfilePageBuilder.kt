/*
 * Collects a display mode and an expanded flag through chainable setters and copies them onto the
 * item produced by the base builder's build.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import app.pages.PageItemBuilder
import javax.inject.Inject
import javax.inject.Provider

class EditUserProfilePageBuilder @Inject constructor(
    pageItemProvider: Provider<EditUserProfilePageItem>,
) : PageItemBuilder<EditUserProfilePageBuilder, EditUserProfilePageItem>(pageItemProvider) {
    private var tab: UserProfilePageType.Tab? = null
    private var displayMode: EditUserProfilePageItem.DisplayMode? = null
    private var expanded = false
    override fun build() = super.build().also {
        it.displayMode = displayMode
        // The expanded flag is stored on the item as showOnlyInterestsAndUserQuestions and stays
        // false unless setExpanded is called.
        it.showOnlyInterestsAndUserQuestions = expanded
        it.initialTab = tab
    }

    public fun setDisplayMode(displayMode: EditUserProfilePageItem.DisplayMode) =
        apply { this.displayMode = displayMode }

    public fun setExpanded(expanded: Boolean) = apply { this.expanded = expanded }
}
