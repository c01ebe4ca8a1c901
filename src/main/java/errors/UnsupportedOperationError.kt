package errors

/**
 * Thrown when a binding that the branding must supply is missing.
 */
class UnsupportedOperationError(message: String? = null) : Error(message)
