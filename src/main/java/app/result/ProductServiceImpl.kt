package app.result

import app.exhibition.ProductSource
import app.product.data.RealmProduct
import javax.inject.Inject

internal class ProductServiceImpl @Inject constructor(
    private val productRepository: ProductRepository,
    private val demoProductRepository: ProductSource,
) : DemoProductRepository {
    override suspend fun getForDemoProductId(demoProductId: String,fetchPolicy: FetchPolicy): RealmProduct?
         {
             // Null when no fetch succeeds or the product or its value is missing.
             return demoProductRepository.fetchProduct(demoProductId, fetchPolicy)
             .getFirstSuccessOrNull()
             ?.product
             ?.get()
    }
}
