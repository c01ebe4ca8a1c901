/*
 * Logs a debug line with the message and the error's HTTP code, then returns the same ApiError
 * unchanged.
 */
package app.fetch

import app.result.DataResult
import app.result.debug

internal class LogHttpStatusContinuation(private val message: String) {
            operator fun invoke(result: DataResult.Error.ApiError): DataResult.Error.ApiError {
                debug("FetchUtils", "$message - HTTP ${result.error.httpCode}")
                return result
            }
        }
