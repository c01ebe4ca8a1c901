/*
 * Hosts the profile editor's navigation graph with an empty title and builds the graph's start
 * arguments from the launching intent. The extra keys match the ones EditUserProfilePageItem
 * writes, and each missing extra falls back to a default value.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import android.os.Bundle
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import app.extensions.getSerializableCompat
import app.extensions.getSerializableExtraCompat
import org.androidannotations.annotations.EActivity
import resources.R

@EActivity(resName = "activity_navhost")
open class EditUserProfileActivity : ProfileActivityInjectionBase() {

    override fun getNavGraphResId(): Int = R.navigation.nav_graph

    override fun getTitleOverride(): String = ""

    /**
     * A missing display mode becomes TABS, a missing flag becomes false, and a missing tab becomes
     * Tab.DEFAULT. LoadingEditUserProfileFragment later turns DEFAULT into a null initial tab for
     * the view model.
     */
    override fun getStartParams(): Bundle =
        EditUserProfileFragmentArgs(
            displayMode = intent.getSerializableExtraCompat("DisplayMode", EditUserProfilePageItem.DisplayMode::class.java) ?: EditUserProfilePageItem.DisplayMode.TABS,
            showOnlyInterestsAndUserQuestions = intent.extras?.getBoolean("ShowOnlyInterestsAndUserQuestions") ?: false,
            initialTab = intent.extras?.getSerializableCompat("InitialTab", UserProfilePageType.Tab::class.java) ?: UserProfilePageType.Tab.DEFAULT,
        ).toBundle()

    companion object
}
