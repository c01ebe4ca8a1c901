/*
 * Success mapper that returns the given value unchanged, including null.
 */
package app.pelnenex.repository

import app.result.DataResult

private class FetchEmptyResult {

    suspend operator fun invoke(success: DataResult.Success<*>, value: Any?): Any? {
        return value
    }
}
