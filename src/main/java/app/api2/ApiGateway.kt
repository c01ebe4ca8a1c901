/*
 * Defines the suspend-based GraphQL operations callers use: a paginated query, a mutation and a
 * subscription as a Flow. Each takes a result type, the request text and a variables map, and
 * defaults to serializing null variables.
 */
package app.api2

import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

interface ApiGateway {

    /**
     * nextToken resumes from an earlier page; targetResultCount defaults to 0.
     */
    suspend fun <T : HasPaginatedResult<R>, R> queryPaginated(
        type: KClass<T>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        nextToken: String?,
        targetResultCount: Int = 0,
        serializeNullVariables: Boolean = true
    ): PaginatedResult<R>

    suspend fun <R : Any> mutate(
        type: KClass<R>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        serializeNullVariables: Boolean = true
    ): R

    suspend fun <R : Any> subscribe(
        type: KClass<R>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        serializeNullVariables: Boolean = true
    ): Flow<R>

}
