/*
 * Two-case outcome type: Success carries a value, Failure an error, and Nothing in the unused slot
 * lets either case stand for any Result.
 */
package app.geofence

sealed class Result<out E, out V> {
    data class Success<out V>(val value: V) : Result<Nothing, V>()

    data class Failure<out E: Any?>(val error: E) : Result<E, Nothing>()
}
