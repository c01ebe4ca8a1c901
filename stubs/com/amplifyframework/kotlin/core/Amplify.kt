// Stand-in for Amplify's Kotlin facade (core-kotlin, not served by the registry): the coroutine API
// calls the code makes, handed on to Amplify's Java API.
package com.amplifyframework.kotlin.core

import com.amplifyframework.api.ApiCategory
import com.amplifyframework.api.graphql.GraphQLRequest
import com.amplifyframework.api.graphql.GraphQLResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

object Amplify {
    @JvmField
    val API = Api()

    class Api internal constructor() {
        private val delegate: ApiCategory get() = com.amplifyframework.core.Amplify.API

        suspend fun <R> query(request: GraphQLRequest<R>): GraphQLResponse<R> =
            suspendCancellableCoroutine { continuation ->
                val operation = delegate.query(request, { continuation.resume(it) }, { continuation.resumeWithException(it) })
                continuation.invokeOnCancellation { operation?.cancel() }
            }

        suspend fun <R> mutate(request: GraphQLRequest<R>): GraphQLResponse<R> =
            suspendCancellableCoroutine { continuation ->
                val operation = delegate.mutate(request, { continuation.resume(it) }, { continuation.resumeWithException(it) })
                continuation.invokeOnCancellation { operation?.cancel() }
            }

        /** Emits each response of the subscription; the flow ends when the subscription completes or fails. */
        fun <R> subscribe(request: GraphQLRequest<R>): Flow<GraphQLResponse<R>> = callbackFlow {
            val operation = delegate.subscribe(request, {}, { trySend(it) }, { close(it) }, { close() })
            awaitClose { operation?.cancel() }
        }
    }
}
