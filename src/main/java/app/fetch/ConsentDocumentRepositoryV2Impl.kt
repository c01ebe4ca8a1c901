/*
 * Loads every consent document from the remote resource and converts each one to a domain object.
 * fetchAllPages follows page tokens on the IO dispatcher and joins the pages into one response.
 * toDataResult and mapWithDefaults then turn that response into a DataResult. Errors are logged
 * and passed through, and any exception other than cancellation becomes an error result.
 */
package app.fetch

import app.result.ConsentDocument
import app.result.ConsentDocumentSource
import app.result.DataResult
import app.result.ErrorException
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.ConsentDocumentResourceV2
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentDocument
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiConsentDocumentListResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import javax.inject.Inject

class ConsentDocumentRepositoryV2Impl @Inject constructor(
    private val resource: ConsentDocumentResourceV2,
    consentDocumentMapperContext: FallbackRealmSource,
) : ConsentDocumentSource {

    /**
     * Converts each ApiConsentDocument with toConsentDocument, and mapList below applies that
     * conversion over a whole list.
     */
    private val fetcher = NetworkMapper<FallbackRealmSource, ApiConsentDocument, ConsentDocument>(consentDocumentMapperContext) { it.toConsentDocument() }

    override suspend fun getConsentDocuments(): DataResult<List<ConsentDocument>> {
        val tag = "ConsentDocumentRepo:getAll"
        val mapper = fetcher.mapList()
        return try {
            val response = withContext(Dispatchers.IO) {
                // A failed or bodiless page ends paging and is returned as it is, dropping pages
                // already read; results are combined only once nextToken is null.
                fetchAllPages(
                    fetchPage = { resource.list(it) },
                    combinedResponseCreator = { ApiConsentDocumentListResponse(it, null) },
                )
            }
            withContext(Dispatchers.IO) {
                response.toDataResult().mapWithDefaults(
                    onError = {
                        val code = it.error.httpCode
                        if (code == 404) {
                            // A 404 is logged only at debug level and any other code as an error,
                            // and the error result is returned unchanged in both cases.
                            debug2("FetchUtils", "$tag - api call - not found")
                        } else {
                            error("FetchUtils", "$tag - HTTP $code")
                        }
                        it
                    },
                    onSuccess = { _, body ->
                        if (body == null) {
                            // A successful response with no body is turned into
                            // DataResult.Error.ExceptionError by the generic catch below.
                            throw IllegalStateException("$tag - successful response but empty body")
                        }
                        debug2("FetchUtils", "$tag - api call - success")
                        mapper.mapApiToDomain(mapper.mapperContext, body.results)
                    },
                )
            }
        } catch (e: CancellationException) {
            // Rethrown first so the generic Exception catch below cannot turn cancellation into an
            // error result.
            throw e
        } catch (e: ErrorException) {
            // The exception carries a finished DataResult error, which is returned as it is.
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e)
        }
    }
}
