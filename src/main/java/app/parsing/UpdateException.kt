package app.parsing

/**
 * A step of the content update failed; the update transaction ends and reports the failure.
 */
class UpdateException(message: String) : Exception(message)
