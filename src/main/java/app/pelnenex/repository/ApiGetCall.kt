/*
 * Fetches one demo product by id through the repository's resource and returns the raw Retrofit
 * response without interpreting it.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProduct
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

private class ApiGetCall(
    private val repository: DemoProductRepositoryImpl,
    private val id: String,
) {

    suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProduct> {
        // The resource is looked up on the repository at each call, not stored here.
        val resource: DemoProductResource = repository.resource
        return resource.get(id)
    }
}
