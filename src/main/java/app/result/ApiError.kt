/*
 * Pairs an HTTP status code with the error responses that came with it.
 */
package app.result

data class ApiError(
    val httpCode: Int,
    val errorResponses: List<ErrorResponse>,
)
