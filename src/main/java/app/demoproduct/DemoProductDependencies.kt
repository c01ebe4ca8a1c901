/*
 * Bundles the product source provider and the catalog repository as a MapperContext, so mappers
 * declared with context(DemoProductDependencies) can reach both.
 */
package app.demoproduct

import androidx.compose.runtime.internal.StabilityInferred
import app.exhibition.ProductSource
import app.fetch.MapperContext
import provider.ServiceProvider
import app.result.CatalogRepository
import javax.inject.Inject

@StabilityInferred(parameters = 1)
class DemoProductDependencies @Inject constructor(
    val demoProductRepository: ServiceProvider<ProductSource>,
    val feUserRepository: CatalogRepository,
) : MapperContext
