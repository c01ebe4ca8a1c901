/*
 * Converts an API error response into the domain ErrorResponse. Text fields are copied, additional
 * data is wrapped, and each extra action button is converted. A null additional data value or a
 * null button list stays null rather than becoming empty.
 */
package app.fetch

import app.result.ErrorCode
import app.result.ErrorResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiErrorResponse
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model.ApiExtraActionButton

/**
 * Copies the three button fields unchanged; toErrorDomain calls it for each element of
 * extraActionButtons.
 */
private fun ApiExtraActionButton.toExtraActionButton() =
    ErrorResponse.ExtraActionButton(
        localizedTitle = localizedTitle,
        actionType = actionType,
        actionParam = actionParam
    )

/**
 * Maps [ApiErrorResponse] to domain [ErrorResponse].
 */
public fun ApiErrorResponse.toErrorDomain(): ErrorResponse = ErrorResponse(
    errorCode = errorCode.toErrorCode(),
    errorMessage = errorMessage,
    additionalData = additionalData?.let { ErrorResponse.AdditionalData(it) },
    localizedTitle = localizedTitle,
    localizedMessage = localizedMessage,
    extraActionButtons = extraActionButtons?.map { it.toExtraActionButton() }
)

private fun String.toErrorCode(): ErrorCode = ErrorCode.UNKNOWN
