package app.api

/**
 * A backend call that failed with the given HTTP status code.
 */
class ApiException(val code: Int) : Exception("HTTP $code")
