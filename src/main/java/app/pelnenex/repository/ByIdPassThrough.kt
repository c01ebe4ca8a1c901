/*
 * Returns the given cache value unchanged, ignoring the success result.
 */
package app.pelnenex.repository

import app.result.DataResult

internal class ByIdPassThrough {
    suspend operator fun invoke(
        result: DataResult.Success<*>,
        cache: Any?,
    ): Any? = cache
}
