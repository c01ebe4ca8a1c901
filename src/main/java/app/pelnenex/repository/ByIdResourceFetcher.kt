/*
 * Fetches one demo product session by id through the repository's resource and returns the raw
 * Retrofit response, leaving status codes and body handling to the caller.
 */
package app.pelnenex.repository

import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

internal class ByIdResourceFetcher(
    private val repository: DemoProductSessionRepositoryImpl,
    private val id: String
){
    suspend operator fun invoke(scope: CoroutineScope): Response<ApiDemoProductSession> {
        val resource: DemoProductSessionResource = repository.resource
        return resource.get(id)
    }
}
