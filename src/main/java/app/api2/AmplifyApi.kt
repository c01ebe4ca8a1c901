/*
 * Implements ApiGateway on Amplify's GraphQL API: construction registers an AWS API plugin that
 * gets its token from the keystore, then configures Amplify. Each query, mutation and subscription
 * adds the current topic id to its variables and builds a SimpleGraphQLRequest with a Gson
 * variable serializer. It then logs the request, sends it through the injected GraphQlClient and
 * checks the response with ResponseValidator before returning its data. Paginated queries loop
 * over pages, feeding each response's nextToken into the next request.
 */
package app.api2

import android.content.Context
import android.util.Log
import com.amplifyframework.api.aws.AWSApiPlugin
import com.amplifyframework.api.aws.ApiAuthProviders
import com.amplifyframework.api.graphql.SimpleGraphQLRequest
import com.amplifyframework.core.Amplify
import com.amplifyframework.core.AmplifyConfiguration
import de.elmenex.messeapp.core.legacy.business.domain.model.HasPaginatedResult
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import app.keystore.KeystoreHelper
import app.res.TopicManager
import javax.inject.Inject
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class AmplifyApi @Inject constructor(
    private val amplifyApiHelper: GraphQlClient,
    amplifyConfiguration: AmplifyConfiguration,
    appContext: Context,
    private val topicManager: TopicManager,
    private val responseValidator: ResponseValidator,
    private val gsonVariableSerializerProvider: GsonVariablesSerializerFactory,
) : ApiGateway {

    /**
     * The plugin is added before configure because Amplify takes plugins only before it is
     * configured.
     */
    init {
        val providers = ApiAuthProviders.builder().functionAuthProvider(::getAuthToken).build()
        val apiPlugin = AWSApiPlugin.builder().apiAuthProviders(providers).build()
        Amplify.addPlugin(apiPlugin)
        Amplify.configure(amplifyConfiguration, appContext)
    }

    companion object {
        private const val TAG = "AmplifyApi"
    }

    /**
     * Passed as a method reference, so the keystore is read when the plugin asks for a token, not
     * once at construction.
     */
    private fun getAuthToken(): String? {
        return KeystoreHelper.get("jwt_app_device")
    }

    // Returns a copy of the variables with the current topic id added.
    private fun Map<String, Any?>.putTopicId(): Map<String, Any?> {
        // Looked up on every request, so each one carries the topic current at that moment; any
        // "topic" entry the caller passed is overwritten.
        val topicId = topicManager.getOrSelectTopic().id
        return toMutableMap().apply {
            put("topic", topicId)
        }
    }

    private fun logRequest(requestName: String, request: SimpleGraphQLRequest<*>) {
        // Turns escaped backslash-n sequences in the query text into real line breaks so the
        // logged query spans several lines.
        val content = request.content.replace("\\n", "\n")
        Log.d(TAG, "$requestName: $content")
        Log.d(TAG, "response type: ${request.responseType}")
    }

    // Fetches a single page of a paginated query.
    private suspend fun <T : HasPaginatedResult<R>, R> query(
        type: KClass<T>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        nextToken: String?,
        serializeNullVariables: Boolean
    ): PaginatedResult<R> {
        // nextToken is added only when one is given, so a first-page request has no such key.
        var gqlVariables = variables
        nextToken?.let { token ->
            gqlVariables = variables.toMutableMap().apply { put("nextToken", token) }
        }
        gqlVariables = gqlVariables.putTopicId()
        val request: SimpleGraphQLRequest<T> = SimpleGraphQLRequest(
            graphQLRequest, gqlVariables, type.java,
            gsonVariableSerializerProvider.createSerializer(serializeNullVariables)
        )
        logRequest("query", request)
        val response = amplifyApiHelper.query(request)
        responseValidator.validate(response)
        return response.data.paginatedResult
    }

    override suspend fun <T : HasPaginatedResult<R>, R> queryPaginated(
        type: KClass<T>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        nextToken: String?,
        targetResultCount: Int,
        serializeNullVariables: Boolean
    ): PaginatedResult<R> {
        val allResults = mutableListOf<R>()
        var nextNextToken = nextToken
        // Always fetches at least one page, then continues while fewer than targetResultCount
        // items are collected and a token came back. With the default target of 0 one page is
        // returned. With a target of 50 and pages of 20, the loop stops at 60 items, so the result
        // can exceed the target.
        do {
            val result = query(
                type,
                graphQLRequest,
                variables,
                nextToken = nextNextToken,
                serializeNullVariables = serializeNullVariables
            )
            allResults += result.items
            nextNextToken = result.nextToken
        } while (allResults.size < targetResultCount && nextNextToken != null)
        // Carries the last page's token so callers can resume; it is null when the server reports
        // no more pages.
        return PaginatedResult(allResults, nextNextToken)
    }

    override suspend fun <R : Any> mutate(
        type: KClass<R>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        serializeNullVariables: Boolean
    ): R {
        val request: SimpleGraphQLRequest<R> = SimpleGraphQLRequest(
            graphQLRequest,
            variables.putTopicId(),
            type.java,
            gsonVariableSerializerProvider.createSerializer(serializeNullVariables)
        )
        logRequest("mutate", request)
        val response = amplifyApiHelper.mutate(request)
        responseValidator.validate(response)
        return response.data
    }

    override suspend fun <R : Any> subscribe(
        type: KClass<R>,
        graphQLRequest: String,
        variables: Map<String, Any?>,
        serializeNullVariables: Boolean
    ): Flow<R> {
        val request: SimpleGraphQLRequest<R> = SimpleGraphQLRequest(
            graphQLRequest,
            variables.putTopicId(),
            type.java,
            gsonVariableSerializerProvider.createSerializer(serializeNullVariables),
        )
        logRequest("subscribe", request)
        val response = amplifyApiHelper.subscribe(request)
        // map is lazy, so each event is logged and validated only as the collector receives it.
        return response.map { value ->
            Log.i(TAG, "subscription received: $value")
            responseValidator.validate(value)
            value.data
        }
    }
}
