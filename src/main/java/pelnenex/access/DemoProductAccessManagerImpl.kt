/*
 * Decides demo product access by comparing the IDs of the current profile's organizations with
 * those of the exhibitors on the demo product's product. Each of the three public entry points
 * first loads the profile from UserProfileRepository and answers false or an empty list when it is
 * missing. They then share the private canAccess and hasExhibitorOverlap.
 */
package pelnenex.access

import app.backend.UserProfileRepository
import app.exhibitor2.ExhibitorRealm
import app.rental.Equipment
import app.result.FetchPolicy
import app.result.getFirstSuccessOrNull
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import demo.service.DemoProductService
import provider.ServiceProvider
import javax.inject.Inject

/**
 * Default implementation of [DemoProductAccessManager].
 * Grants access when the user's organizations overlap with the exhibitors
 * of the demo product's product. Lookups by id use the NO_CACHE policy.
 */
internal class DemoProductAccessManagerImpl @Inject constructor(
    private val userProfileHelper: UserProfileRepository,
    private val demoProductService: ServiceProvider<DemoProductService>
) : DemoProductAccessManager {

    /**
     * Loads the profile once for the whole list rather than once per item; no profile yields an
     * empty list.
     */
    override suspend fun filterAccessible(demoProducts: List<Equipment>): List<Equipment> {
        val profile = userProfileHelper.getProfile() ?: return emptyList()
        return demoProducts.filter { canAccess(profile, it) }
    }

    override suspend fun canAccess(demoProductId: String): Boolean {
        val profile = userProfileHelper.getProfile() ?: return false
        // NO_CACHE makes every call fetch fresh; a lookup with no successful result denies access.
        val demoProducts = demoProductService.get().getById(demoProductId, FetchPolicy.NO_CACHE)
        val demoProduct = demoProducts.getFirstSuccessOrNull() ?: return false
        return canAccess(profile, demoProduct)
    }

    override suspend fun canAccess(demoProduct: Equipment): Boolean =
        userProfileHelper.getProfile()?.let { canAccess(it, demoProduct) } ?: false

    private suspend fun canAccess(
        profile: UserProfile,
        demoProduct: Equipment
    ): Boolean {
        // A product that resolves to null denies access.
        val product = demoProduct.product.get() ?: return false
        val exhibitors = product.exhibitors
        return hasExhibitorOverlap(profile, exhibitors)
    }

    private fun hasExhibitorOverlap(
        profile: UserProfile,
        exhibitors: List<ExhibitorRealm>
    ): Boolean {
        // Example: organizations A and B against exhibitors B and C share B, so access is granted;
        // a user with no organizations is always denied.
        val userOrgIds = profile.organizations.map { it.id }
        val productOrgIdSet = exhibitors.map { it.id }.toHashSet()
        if (userOrgIds.isEmpty()) return false
        return userOrgIds.any { orgId -> productOrgIdSet.contains(orgId) }
    }
}
