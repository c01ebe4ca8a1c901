package pelnenex.access

import app.rental.Equipment

/**
 * Checks whether the current user is allowed to access demo products.
 * Access is granted when the user's organizations overlap with the exhibitors
 * of the demo product's product.
 */
interface DemoProductAccessManager {
    /**
     * Filters the given list to only include demo products the current user can access.
     */
    suspend fun filterAccessible(demoProducts: List<Equipment>): List<Equipment>

    /**
     * Checks if the current user can access the demo product identified by [demoProductId].
     */
    suspend fun canAccess(demoProductId: String): Boolean

    /**
     * Checks if the current user can access the given demo product.
     */
    suspend fun canAccess(demoProduct: Equipment): Boolean
}
