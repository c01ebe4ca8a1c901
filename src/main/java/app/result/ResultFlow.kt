/*
 * Builds a LiveResult whose flows are the source's flows mapped through the given handlers, built
 * from the fetch policy the lambda receives.
 */
package app.result

import kotlinx.coroutines.flow.Flow

fun <T, R> LiveResult<T>.flatMapResult(
    onApiError: suspend (DataResult.Error.ApiError) -> DataResult<R>,
    onException: suspend (DataResult.Error.ExceptionError) -> DataResult<R>,
    onSuccess: suspend (DataResult.Success<T>, T?) -> R
) : LiveResult<R> {
    return LiveResult { fetchPolicy ->
         fetchFlow(this,onApiError,onException,onSuccess,fetchPolicy)
    }
}

/**
 * Requests the source flow for the same policy and wraps it in MappedFlow, so the policy passes
 * through unchanged.
 */
private fun <T, R> fetchFlow(
    liveResult: LiveResult<T>,
    onApiError: suspend (DataResult.Error.ApiError) -> DataResult<R>,
    onException: suspend (DataResult.Error.ExceptionError) -> DataResult<R>,
    onSuccess: suspend (DataResult.Success<T>, T?) -> R,
    fetchPolicy: FetchPolicy
) : Flow<DataResult<R>> {
    val flow = liveResult.flowFor(fetchPolicy)
    return MappedFlow(
        flow,
        onApiError,
        onException,
        onSuccess
    )
}
