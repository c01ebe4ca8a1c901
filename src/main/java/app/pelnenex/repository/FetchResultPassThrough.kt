/*
 * Success mapper that hands back its value exactly as received, null included.
 */
package app.pelnenex.repository

import app.result.DataResult

private class FetchResultPassThrough {

    suspend operator fun invoke(success: DataResult.Success<*>, value: Any?): Any? {
        return value
    }
}
