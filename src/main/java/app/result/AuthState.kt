package app.result

/**
 * Sealed, so adding a state breaks exhaustive when-expressions over it.
 */
sealed interface AuthState {

  /**
   * The user is not logged in.
   */
  data object NotLoggedIn : AuthState
}
