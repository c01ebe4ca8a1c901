/*
 * Turns a Retrofit response into a DataResult. A successful response becomes Success marked as a
 * network fetch. Any other response becomes ApiError, holding the HTTP code and the error bodies
 * parsed with Jackson. An exception thrown along the way becomes ExceptionError.
 */
package app.fetch

import app.result.ApiError
import app.result.DataResult
import app.result.FetchSource
import app.result.errorOn
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiErrorResponse
import retrofit2.Response

internal fun Response<*>.parseErrorResponses(): List<ApiErrorResponse>? {
    val errorBody = this.errorBody() ?: return null
    return try {
        // The body is read once and closed by use. A body that is blank after trimming yields
        // null, without parsing or logging.
        errorBody.use { body ->
            body.string().trim().takeUnless { it.isEmpty() }
                ?.let {
                    val objectMapper = ObjectMapper()
                    // A leading "[" selects list parsing, so a JSON array of two objects yields
                    // two entries, while a bare object yields a one-element list.
                    if (it.startsWith("[")) {
                        objectMapper.readValue(it, object : TypeReference<List<ApiErrorResponse>>() {})
                    } else {
                        listOf(objectMapper.readValue(it, ApiErrorResponse::class.java))
                    }
                }
        }
    } catch (ex: Exception) {
        // todo distinguish exception for missing/invalid body and others
        this.errorOn("invalid error response body", ex)
        // A parse failure is logged and yields null, which toApiError turns into an empty error
        // list.
        null
    }
}

internal fun <T> Response<T>.toDataResult(): DataResult<T> =
    try {
        if (isSuccessful) {
            DataResult.Success(this.body(), FetchSource.NETWORK)
        } else {
            toApiError()
        }
    } catch (ex: Exception) {
        DataResult.Error.ExceptionError(ex)
    }

internal fun Response<*>.toApiError() = DataResult.Error.ApiError(
    ApiError(
        httpCode = code(),
        errorResponses = parseErrorResponses().orEmpty().map { it.toErrorDomain() }
    )
)
