/*
 * A builder that creates UserProfileDetailPageItem instances from the injected provider, through
 * PageItemBuilder.
 */
package userprofile

import androidx.compose.runtime.internal.StabilityInferred

import javax.inject.Inject
import javax.inject.Provider

import app.pages.PageItemBuilder

@StabilityInferred(parameters = 1)
class UserProfileDetailPageItemFactory @Inject constructor(
    pageItemProvider: Provider<UserProfileDetailPageItem>,
) : PageItemBuilder<UserProfileDetailPageItemFactory, UserProfileDetailPageItem>(pageItemProvider)
