/*
 * Returns the given body unchanged and ignores the success wrapper passed with it.
 */
package app.fetch

import app.result.DataResult

class PassThroughCollector {

        suspend operator fun invoke(
            success: DataResult.Success<Any>,
            data: Any?
        ): Any? {
            return data
        }
    }
