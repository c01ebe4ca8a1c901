package app.geofence

/**
 * A plain type check; the value itself is not inspected, so Success(null) is impossible here.
 */
fun <V: Any> Result<*, V>.isSuccess(): Boolean {
    return this is Result.Success
}

/**
 * True for every Failure, including one whose error is null.
 */
fun <V: Any> Result<*, V>.isFailure(): Boolean {
    return this is Result.Failure
}

/**
 * Returns the error of a failure, or [default] for a success.
 */
fun <E, V> Result<E, V>.getOrDefault(default: E): E {
    // This is the reverse of the usual getOrDefault: the default stands in for a missing error.
    return when (this) {
        is Result.Success -> default
        is Result.Failure -> this.error
    }
}

/**
 * A failure is returned unchanged and mapAction is never called for it.
 */
suspend fun <T: Any, V: Any> Result<ErrorDescriptor, T>.transform(mapAction: suspend (T) -> V): Result<ErrorDescriptor, V> {
    return when (this) {
        is Result.Success -> mapAction(this.value).success()
        is Result.Failure -> this
    }
}

fun <V> V.success(): Result.Success<V> = Result.Success(this)
fun <E> E.failure(): Result.Failure<E> = Result.Failure(this)
@JvmName("successOf")
fun <V> success(value: V): Result.Success<V> = value.success()
@JvmName("failureOf")
fun <E> failure(error: E): Result.Failure<E> = error.failure()

/**
 * Runs action with the error of a failure; the result is handed on unchanged.
 */
inline fun <E, V> Result<E, V>.onFailure(action: (E) -> Unit): Result<E, V> {
    if (this is Result.Failure) action(error)
    return this
}
