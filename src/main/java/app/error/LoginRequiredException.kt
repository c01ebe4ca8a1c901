package app.error

/**
 * Thrown when the backend no longer accepts the app device's session and the user has to log in
 * again.
 */
class LoginRequiredException(message: String) : Exception(message)
