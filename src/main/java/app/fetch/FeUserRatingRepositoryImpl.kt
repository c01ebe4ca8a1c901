/*
 * Fetches a user's ratings from a remote resource and converts them to domain RatedUser values,
 * either one page at a time by continuation token or in one batch for a list of target users. Both
 * methods reuse one item mapper that calls toRating and derive a paged or list variant from it on
 * each call. Each method runs the resource call and the handling of its result on the IO
 * dispatcher. HTTP errors are logged and returned unchanged, and thrown exceptions become error
 * results, except cancellation, which propagates.
 */
package app.fetch

import app.result.DataResult
import app.result.ErrorException
import app.result.FeUserRatingRepository
import app.result.PaginatedResult2
import app.result.RatedUser
import app.result.debug
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserRatingResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRating
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiFeUserRatingBatchGetRequestBody
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeUserRatingRepositoryImpl(
    private val resource: FeUserRatingResource,
    feUserRatingMapperContext: DefaultMapperContext
) : FeUserRatingRepository {

    /**
     * The per-item conversion shared by both methods, so the paged and batch endpoints build
     * RatedUser the same way.
     */
    private val mapper = NetworkMapper<DefaultMapperContext, ApiFeUserRating, RatedUser>(feUserRatingMapperContext) { feUserRating ->
        feUserRating.toRating()
    }

    override suspend fun getRatingsPage(
        feUserId: String,
        nextToken: String?,
        itemsPerPage: Int
    ): DataResult<PaginatedResult2<RatedUser>> {
        val pagedMapper = mapper.mapPagedResult()
        // The tag prefixes every log line and the checkNotNull message, which keeps this method's
        // logs apart from the batch call's.
        val tag = "FeUserRatingRepo:listByFeUser"
        return try {
            // Network Call
            val resourceResult = withContext(Dispatchers.IO) { resource.listByFeUser(feUserId, nextToken, itemsPerPage) }
            // Post-Processing
            withContext(Dispatchers.IO) {
                // The error branch carries an httpCode and the success branch carries the body,
                // which may be null.
                val result = resourceResult.toDataResult()
                result.mapWithDefaults(
                    onError = { httpError ->
                        // 404 is only logged as debug, any other HTTP error as error
                        val code = httpError.error.httpCode
                        if (code == 404) {
                            debug("FetchUtils", "$tag - api call - not found")
                        } else {
                            error("FetchUtils", "$tag - HTTP $code")
                        }
                        httpError
                    },
                    onSuccess = { _, response ->
                        // INFO: mapping to Domain is done as part of 2. Post processing
                        checkNotNull(response) { "$tag - successful response but empty body" }
                        debug("FetchUtils", "$tag - api call - success")
                        with(pagedMapper) {
                            // The body is turned into a page first, so the items and the paging
                            // data are mapped together; mapperContext is resolved inside the with
                            // block.
                            mapApiToDomain(mapperContext, response.toPage())
                        }
                    }
                )
            }
        } catch (e: CancellationException) {
            // Rethrown before the general catch so the coroutine still cancels instead of ending
            // as an ExceptionError.
            throw e
        } catch (e: ErrorException) {
            // The exception already holds a DataResult error, which is returned as is.
            e.error
        } catch (e: Exception) {
            // A null success body ends up here as the IllegalStateException from checkNotNull, as
            // does any failure while mapping.
            DataResult.Error.ExceptionError(e)
        }
    }

    override suspend fun getRatingsForFeUsers(
        feUserId: String,
        targetFeUserIds: List<String>
    ): DataResult<List<RatedUser>> {
        val listMapper = mapper.mapList()
        val tag = "FeUserRatingRepo:batchGetByFeUser"
        return try {
            // Network Call
            val resourceResult = withContext(Dispatchers.IO) {
                // All target ids go in one request body, so one call covers the whole list; an
                // empty list is still sent.
                resource.batchGetByFeUser(
                    feUserId,
                    ApiFeUserRatingBatchGetRequestBody(targetFeUserIds)
                )
            }
            // Post-Processing
            withContext(Dispatchers.IO) {
                val result = resourceResult.toDataResult()
                result.mapWithDefaults(
                    // INFO: mapping to Domain is done as part of 2. Post processing
                    onError = { httpError ->
                        // 404 is only logged as debug, any other HTTP error as error
                        val code = httpError.error.httpCode
                        if (code == 404) {
                            debug("FetchUtils", "$tag - api call - not found")
                        } else {
                            error("FetchUtils", "$tag - HTTP $code")
                        }
                        httpError
                    },
                    onSuccess = { _, response ->
                        checkNotNull(response) { "$tag - successful response but empty body" }
                        debug("FetchUtils", "$tag - api call - success")
                        with (listMapper) {
                            // Only the results field of the batch response is mapped; no paging
                            // applies here.
                            mapApiToDomain(mapperContext, response.results)
                        }
                    }
                )
            }
        } catch (e: CancellationException) {
            // Same order as in getRatingsPage: cancellation is rethrown before the broader
            // catches.
            throw e
        } catch (e: ErrorException) {
            e.error
        } catch (e: Exception) {
            // A null body or a mapping failure is wrapped here rather than thrown to the caller.
            DataResult.Error.ExceptionError(e)
        }
    }
}
