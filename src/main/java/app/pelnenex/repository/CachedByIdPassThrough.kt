/*
 * Hands back the cache argument as is; the success result is not read.
 */
package app.pelnenex.repository

import app.result.DataResult

internal class CachedByIdPassThrough {
    suspend operator fun invoke(
        result: DataResult.Success<*>,
        cache: Any?,
    ): Any? = cache
}
