/*
 * Supplies a ViewPager2 with one fragment per entry in the given page-type list. The list order is
 * the page order. FragmentStateAdapter asks createFragment for a position only when that page is
 * needed, and each call builds a new fragment instance.
 */
package de.elmenex.messeapp.core.legacy.ui.profile

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import de.elmenex.messeapp.core.legacy.ui.profile.model.UserProfilePageType
import profile.edit.EditProfileBasicInfoFragment
import profile.edit.EditUserProfileAttributesFragment
import profile.edit.EditUserProfileContactFragment
import profile.edit.EditUserProfileInterestsFragment
import profile.edit.EditUserProfileSocialsFragment
import profile.edit.InterestsFragment
import profile.edit.ProfilePageFragment

/**
 * Adapter for ViewPager showing various fragments.
 */
class UserProfilePagerAdapter(
    fragment: EditUserProfileFragment,
    private val pageTypes: List<UserProfilePageType>,
) : FragmentStateAdapter(fragment) {

    /**
     * The page count equals the list size, so an empty list shows no pages.
     */
    override fun getItemCount() = pageTypes.count()

    /**
     * The when has no else branch, so every page type must be matched here. A position outside the
     * list throws from pageTypes[position]. Duplicate entries each get their own fragment.
     */
    override fun createFragment(position: Int): Fragment = when (pageTypes[position]) {
        is UserProfilePageType.BasicInfoPage -> EditProfileBasicInfoFragment.create()
        is UserProfilePageType.ContactPage -> EditUserProfileContactFragment.create()
        is UserProfilePageType.AttributesPage -> EditUserProfileAttributesFragment.newInstance()
        is UserProfilePageType.SocialsPage -> EditUserProfileSocialsFragment.newInstance()
        is UserProfilePageType.PersonasPage -> ProfilePageFragment.create()
        is UserProfilePageType.InterestsPage -> EditUserProfileInterestsFragment()
        is UserProfilePageType.FavoritesPage -> InterestsFragment.newInstance()
    }
}
