/*
 * Forwards each GraphQL call unchanged to the coroutine API of Amplify's Kotlin facade, so
 * AmplifyApi can use suspend calls and a Flow, and tests can supply another GraphQlClient.
 */
package app.api2

import com.amplifyframework.api.graphql.GraphQLRequest
import com.amplifyframework.api.graphql.GraphQLResponse
import com.amplifyframework.kotlin.core.Amplify
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class AmplifyGraphQlClient @Inject constructor() : GraphQlClient {

  override suspend fun <T> subscribe(request: GraphQLRequest<T>): Flow<GraphQLResponse<T>> {
    return Amplify.API.subscribe(request)
  }

  override suspend fun <T> mutate(request: GraphQLRequest<T>): GraphQLResponse<T> {
    return Amplify.API.mutate(request)
  }

  override suspend fun <T> query(request: GraphQLRequest<T>): GraphQLResponse<T> {
    return Amplify.API.query(request)
  }
}
