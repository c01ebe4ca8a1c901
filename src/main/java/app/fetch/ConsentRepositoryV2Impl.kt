package app.fetch

import app.result.ConsentRecord
import app.result.ConsentState
import app.result.DataResult
import app.result.ErrorException
import app.result.UserDataSource
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.ConsentResourceV2
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsent
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentListResponse
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements UserDataSource on top of the consent resource. Each method calls the API on the IO
 * dispatcher, converts the response into a DataResult and maps ApiConsent values to ConsentRecord,
 * so failures come back as error values rather than exceptions.
 */
class ConsentRepositoryV2Impl @Inject constructor(
    userConsentResourceV2: ConsentResourceV2,
    consentMapperContext: ApiMapperContext,
) : UserDataSource {

    private val consentResource: ConsentResourceV2 = userConsentResourceV2

    /**
     * Binds the mapper context to the conversion lambda; getUserItems derives its list mapper from
     * this same instance through mapList.
     */
    private val consentMapper = NetworkMapper<ApiMapperContext, ApiConsent, ConsentRecord>(consentMapperContext) { apiModel ->
        toConsentModel(this, apiModel)
    }

    /**
     * The context argument is never read; the result comes only from toConsentDomain on the API
     * model.
     */
    private fun toConsentModel(mapperContext: ApiMapperContext, consent: ApiConsent): ConsentRecord {
        return consent.toConsentDomain()
    }

    /**
     * Sends a create call built from the requested ConsentState and returns the created consent as
     * a mapped DataResult.
     */
    override suspend fun updateUserProfile(userId: String, request: ConsentState): DataResult<ConsentRecord> {
        return try {
            val tag = "ConsentRepo:create"
            val mapper = consentMapper
            val apiResult = withContext(Dispatchers.IO) {
                consentResource.create(userId, request.toApiCreateRequestBody())
            }
            withContext(Dispatchers.IO) {
                apiResult
                    .toDataResult()
                    .mapWithDefaults(
                        onError = { error ->
                            when (val code = error.error.httpCode) {
                                // A 404 is logged only at debug level, while any other code is
                                // logged as an error, for example "ConsentRepo:create - HTTP 500".
                                // The error result itself is passed on unchanged.
                                404 -> debug2("FetchUtils", "$tag - api call - not found")
                                else -> error("FetchUtils", "$tag - HTTP $code")
                            }
                            error
                        },
                    ) { _, data ->
                        if (data != null) {
                            debug2("FetchUtils", "$tag - api call - success")
                            mapper.mapApiToDomain(mapper.mapperContext, data)
                        } else {
                            // A success without a body is thrown here, and the generic catch below
                            // turns it into ExceptionError.
                            throw IllegalStateException("$tag - successful response but empty body")
                        }
                    }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine really stops. It must be caught before
            // Exception, or it would be turned into ExceptionError.
            throw e
        } catch (e: ErrorException) {
            // ErrorException already carries a DataResult error, which is returned as it is.
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e)
        }
    }

    /**
     * Fetches every consent record for the user and maps the whole list, with the same logging and
     * error handling as the create path.
     */
    override suspend fun getUserItems(userId: String): DataResult<List<ConsentRecord>> {
        return try {
            val tag = "ConsentRepo:getForUser"
            val mapper = consentMapper.mapList()
            val apiResult = withContext(Dispatchers.IO) {
                // fetchPage ignores the token it receives, so each page request is the same list
                // call for the user. The combined response is built with nextToken null.
                fetchAllPages(
                    fetchPage = { _ -> consentResource.list(userId) },
                    combinedResponseCreator = { data -> ApiConsentListResponse(results = data, nextToken = null) }
                )
            }

            withContext(Dispatchers.IO) {
                apiResult
                    .toDataResult()
                    .mapWithDefaults(
                        onError = { error ->
                            when (val code = error.error.httpCode) {
                                404 -> debug2("FetchUtils", "$tag - api call - not found")
                                else -> error("FetchUtils", "$tag - HTTP $code")
                            }
                            error
                        },
                    ) { _, data ->
                        if (data != null) {
                            debug2("FetchUtils", "$tag - api call - success")
                            // Only results is mapped; the combined response's nextToken is
                            // dropped.
                            mapper.mapApiToDomain(mapper.mapperContext, data.results)
                        } else {
                            throw IllegalStateException("$tag - successful response but empty body")
                        }
                    }
            }
        } catch (e: CancellationException) {
            // Rethrown before the broader catches for the same reason as in the create path.
            throw e
        } catch (e: ErrorException) {
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e)
        }
    }
}
