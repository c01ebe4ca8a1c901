package app.result

import app.product.data.RealmProduct

internal interface ProductRepository {
    /**
     * The result is nullable, so callers must handle the case where no product is returned.
     */
    suspend fun getProduct(id: String): RealmProduct?

    suspend fun getDemoProductIdsForProductIds(productIds: List<String>): List<String>
}
