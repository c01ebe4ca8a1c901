package app.result

/**
 * Adding a constant breaks exhaustive when-expressions over this enum.
 */
enum class ErrorCode {

  /**
   * An unknown error.
   */
  UNKNOWN,
}
