/*
 * Loads one page of chat connections, either for an organization under the configured topic or for
 * a user in the configured user pool. Each call runs the resource request on the IO dispatcher and
 * turns the response into a DataResult. On success it converts the page with a paged mapper
 * derived from one shared mapper, and on failure it logs and returns the error. Failures come back
 * as DataResult error values instead of exceptions, except coroutine cancellation, which is
 * rethrown.
 */
package app.fetch

import app.res.Topic
import app.result.ChatConnection
import app.result.ConnectionApi
import app.result.ConnectionState
import app.result.DataResult
import app.result.ErrorException
import app.result.PaginatedResult2
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserConnectionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository implementation for [ChatConnection] backed by [FeUserConnectionResource].
 */
class FeUserConnectionRepositoryImpl(
    private val feUserConnectionResource: FeUserConnectionResource,
    private val userPoolId: String,
    private val topic: Topic,
    feUserConnectionMapperContext: DataMapperContext
) : ConnectionApi {

    /**
     * Built once per instance and holds the mapper context plus the per-item conversion; both
     * methods derive their paged mapper from it, so a change here affects both lists.
     */
    private val connectionFlow = NetworkMapper<DataMapperContext, ApiFeUserConnection, ChatConnection>(
        mapperContext = feUserConnectionMapperContext,
        mapApiToDomain = { it.toDomainConnection() }
    )

    override suspend fun fetchOrganizationConnections(
        organizationId: String,
        status: ConnectionState?,
        nextToken: String?,
        itemsPerPage: Int
    ): DataResult<PaginatedResult2<ChatConnection>> {
        // Derived on each call; its context and conversion are the ones applied to the page in
        // onSuccess below.
        val pagedResultFlow = connectionFlow.mapPagedResult()
        // Prefixed to every log line and to the empty-body exception message, which ties failures
        // to this specific list call.
        val logContext = "FeUserConnectionRepo:listByOrganization"

        return try {
            // A null status stays null through the safe call, so no status value is passed to the
            // resource.
            val response = withContext(Dispatchers.IO) {
                feUserConnectionResource.listByOrganization(
                    topicName = topic.id,
                    organizationId = organizationId,
                    status = status?.toApiStatus(),
                    nextToken = nextToken,
                    itemsPerPage = itemsPerPage
                )
            }

            withContext(Dispatchers.IO) {
                val apiResult = response.toDataResult()
                // A null body on success throws IllegalStateException; if that escapes
                // mapWithDefaults, the generic catch below returns it as ExceptionError.
                apiResult.mapWithDefaults(
                    onError = { apiErrorResult ->
                        when (apiErrorResult.error.httpCode) {
                            // 404 is logged at debug level and every other code at error level,
                            // but both branches return the same error result unchanged, so callers
                            // cannot tell them apart by the return value.
                            404 -> {
                                debug2("FetchUtils", "$logContext - api call - not found")
                                apiErrorResult
                            }

                            else -> {
                                error("FetchUtils", "$logContext - HTTP ${apiErrorResult.error.httpCode}")
                                apiErrorResult
                            }
                        }
                    },
                    onSuccess = { _, body ->
                        body
                            ?: throw IllegalStateException(
                                "$logContext - successful response but empty body"
                            )
                        debug2("FetchUtils", "$logContext - api call - success")
                        val pagedApiResult = body.toPage()
                        pagedResultFlow.mapApiToDomain(pagedResultFlow.mapperContext, pagedApiResult)
                    }
                )
            }

        } catch (cancel: CancellationException) {
            // Must come before the Exception catch, which would otherwise swallow coroutine
            // cancellation and turn it into an error result.
            throw cancel
        } catch (error: ErrorException) {
            // Returns the DataResult error carried inside the exception as a value rather than
            // wrapping the exception.
            error.error
        } catch (error: Exception) {
            // Any remaining failure, such as the empty-body case, is wrapped so the method never
            // throws except on cancellation.
            DataResult.Error.ExceptionError(error)
        }
    }

    /**
     * Follows the same pipeline as fetchOrganizationConnections but queries by user pool and user
     * id, so the error handling in both methods must be kept in step.
     */
    override suspend fun fetchUserConnections(
        feUserId: String,
        status: ConnectionState?,
        nextToken: String?,
        itemsPerPage: Int
    ): DataResult<PaginatedResult2<ChatConnection>> {
        val pagedResultFlow = connectionFlow.mapPagedResult()
        val logContext = "FeUserConnectionRepo:listByFeUser"

        return try {
            val response = withContext(Dispatchers.IO) {
                feUserConnectionResource.listByFeUser(
                    userPoolId = userPoolId,
                    feUserId = feUserId,
                    status = status?.toApiStatus(),
                    nextToken = nextToken,
                    itemsPerPage = itemsPerPage
                )
            }

            withContext(Dispatchers.IO) {
                val apiResult = response.toDataResult()
                apiResult.mapWithDefaults(
                    onError = { apiErrorResult ->
                        when (apiErrorResult.error.httpCode) {
                            404 -> {
                                debug2("FetchUtils", "$logContext - api call - not found")
                                apiErrorResult
                            }

                            else -> {
                                error("FetchUtils", "$logContext - HTTP ${apiErrorResult.error.httpCode}")
                                apiErrorResult
                            }
                        }
                    },
                    onSuccess = { _, body ->
                        body
                            ?: throw IllegalStateException(
                                "$logContext - successful response but empty body"
                            )
                        debug2("FetchUtils", "$logContext - api call - success")
                        val pagedApiResult = body.toPage()
                        pagedResultFlow.mapApiToDomain(pagedResultFlow.mapperContext, pagedApiResult)
                    }
                )
            }

        } catch (cancel: CancellationException) {
            // Rethrown for the same reason as in the organization query: cancellation must not
            // become a returned error.
            throw cancel
        } catch (error: ErrorException) {
            error.error
        } catch (error: Exception) {
            DataResult.Error.ExceptionError(error)
        }
    }
}
