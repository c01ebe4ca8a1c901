/*
 * The page item for the own-profile detail page. It has no banner placement, an empty entity id,
 * and it opens UserProfileDetailPageFragment.
 */
package userprofile

import androidx.compose.runtime.internal.StabilityInferred

import de.elmenex.messeapp.core.legacy.feature.detailpage.DetailPageItem
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import detailpage.DetailPageFragment

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class UserProfileDetailPageItem @Inject constructor(): DetailPageItem<UserProfile>() {

    companion object UserProfileDetailPageItemCompanion {}

    override val bannerPlaceKind: Nothing? = null

    override val entityClass: Class<UserProfile> = UserProfile::class.java

    /**
     * The id is empty because the data source loads the profile without using it.
     */
    init { entityId = "" }

    override fun createRequest(): DetailPageFragment = UserProfileDetailPageFragment.create()
}
