/*
 * Abstracts the transport that sends Amplify GraphQL requests and returns raw responses, with
 * subscriptions as a Flow.
 */
package app.api2

import com.amplifyframework.api.graphql.GraphQLRequest
import com.amplifyframework.api.graphql.GraphQLResponse
import kotlinx.coroutines.flow.Flow

interface GraphQlClient {

    suspend fun <T> subscribe(request: GraphQLRequest<T>): Flow<GraphQLResponse<T>>

    suspend fun <T> mutate(request: GraphQLRequest<T>): GraphQLResponse<T>

    suspend fun <T> query(request: GraphQLRequest<T>): GraphQLResponse<T>
}
