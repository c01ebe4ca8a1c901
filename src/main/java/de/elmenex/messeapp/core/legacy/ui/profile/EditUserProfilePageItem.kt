/*
 * Describes the profile-editor page so it can be launched as EditUserProfileActivity_. Each
 * property setter copies its new value into the extras under the key that EditUserProfileActivity
 * reads back. The interests-only flag also decides whether login is required and which tracking
 * labels apply. Tracking is computed once, on first use.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import app.pageitems.ActivityPageItem
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ContentType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.PageKind
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.ScreenType
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import javax.inject.Inject
import kotlin.properties.Delegates

class EditUserProfilePageItem @Inject constructor() : ActivityPageItem() {

    /**
     * Ways in which the profile editor can lay out its pages.
     */
    enum class DisplayMode {
        STREET,
        TABS,
    }

    /**
     * A null assignment still writes the key with a null value, and the activity then falls back
     * to TABS.
     */
    var displayMode: DisplayMode? by Delegates.observable(null) { _, _, new ->
        getExtras().putSerializable("DisplayMode", new)
    }

    var showOnlyInterestsAndUserQuestions: Boolean by Delegates.observable(false) { _, _, new ->
        getExtras().putBoolean("ShowOnlyInterestsAndUserQuestions", new)
        // Authentication is required only for the full editor. For example, setting true gives
        // needsAuthentication false, and setting false again restores true.
        needsAuthentication = !new
    }

    var initialTab: UserProfilePageType.Tab? by Delegates.observable(null) { _, _, new ->
        getExtras().putSerializable("InitialTab", new)
    }

    /**
     * This is lazy, so the flag must be set before the first getTracking() call. Changes to the
     * flag after that call do not change the tracking labels.
     */
    private val trackingInfo: TrackingParams by lazy {
        // With the flag true, all three labels use the MY_PROFILE_INTERESTS_EDIT variants;
        // otherwise they use MY_PROFILE_EDIT.
        val pageKind = if (showOnlyInterestsAndUserQuestions) PageKind.MY_PROFILE_INTERESTS_EDIT else PageKind.MY_PROFILE_EDIT
        val screenType = if (showOnlyInterestsAndUserQuestions) ScreenType.MY_PROFILE_INTERESTS_EDIT else ScreenType.MY_PROFILE_EDIT
        val contentType = if (showOnlyInterestsAndUserQuestions) ContentType.MY_PROFILE_INTERESTS_EDIT else ContentType.MY_PROFILE_EDIT

        TrackingParams(pageKind.toString(), screenType.toString(), contentType.toString())
    }

    override fun getTracking(): TrackingParams = trackingInfo

    init {
        setActivityClass2(EditUserProfileActivity_::class.java)
        // This runs before any setter, so a page item that never sets the flag requires
        // authentication.
        needsAuthentication = true
    }
}
