/*
 * Wraps a suspending call so that any thrown error becomes a failure result carrying the
 * exception's class name and message.
 */
package solrarix.mapper

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import java.util.concurrent.CancellationException

suspend fun <T> safeApiCall(
    apiCall: suspend () -> T,
): Result<ErrorDescriptor, T> {
    return try {
        success(apiCall())
    } catch (e: Throwable) {
        // Cancellation is rethrown so that coroutine cancellation still propagates instead of
        // being reported as a failure.
        if (e is CancellationException) {
            throw e
        } else {
            e.toFailure()
        }
    }
}

/**
 * A null message joins as the text null, for example "java.io.IOException – null".
 */
private fun Throwable.toFailure(): Result.Failure<ErrorDescriptor.ErrorMessage> =
    failure(
        ErrorDescriptor.ErrorMessage(
            message = listOf(
                this::class.java.name,
                this.message,
            ).joinToString(" – "),
        ),
    )
