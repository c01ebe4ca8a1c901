package app.api

/**
 * A backend call that failed with the given HTTP status code.
 */
class ApiException(val code: Int, message: String = "HTTP $code") : Exception(message)
