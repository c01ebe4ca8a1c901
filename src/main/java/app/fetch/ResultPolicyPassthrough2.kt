/*
 * Returns successResult as given; the Success argument plays no part.
 */
package app.fetch

import app.result.DataResult

internal class ResultPolicyPassthrough2 {
            operator fun invoke(result: DataResult.Success<Any>, successResult: Any?) = successResult
        }
