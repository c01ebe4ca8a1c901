/*
 * Writes a fixed success debug line prefixed by message and ignores both arguments.
 */
package app.fetch

import app.result.DataResult
import app.result.debug2

internal class LogSuccessContinuation(private val message: String) {
            operator fun invoke(result: DataResult.Success<*>, successResult: Any?) =
                debug2("FetchUtils", "$message - api call - success")
        }
