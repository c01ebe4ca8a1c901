/*
 * Bundles the product repository and the exhibitor source provider as a MapperContext for mappers
 * declared with context(DemoProductSessionProvider).
 */
package app.demoproduct

import androidx.compose.runtime.internal.StabilityInferred
import app.exhibition.ExhibitorSource
import app.fetch.MapperContext
import provider.ServiceProvider
import app.result.ProductRepository
import javax.inject.Inject

@StabilityInferred(parameters = 1)
class DemoProductSessionProvider @Inject constructor(
    val productRepository: ProductRepository,
    val demoProductSessionRepository: ServiceProvider<ExhibitorSource>,
) : MapperContext
