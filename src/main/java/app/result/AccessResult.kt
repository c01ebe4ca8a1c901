package app.result

/**
 * Wrapper for a value of type [T] that can grant or deny access for it.
 */
sealed interface AccessResult<out T> {

  /**
   * Access to a resource is granted.
   */
  data class Granted<out T>(
    val value: T,
  ) : AccessResult<T>

  /**
   * Access to a resource is denied.
   */
  sealed interface Denied : AccessResult<Nothing> {
    /**
     * Denial tied to a known auth state, as opposed to a caught throwable.
     */
    data class Reason constructor(
      val reason: AuthState,
    ) : Denied

    data class Exception(
      val throwable: Throwable,
    ) : Denied
  }

  /**
   * Utility factory for creating `AccessResult` instances.
   */
  companion object AccessResultFactory {

    fun <T> granted(
      value: T,
    ): AccessResult<T> = Granted(value = value)

    /**
     * Because of out T, AccessResult<Nothing> can be returned wherever AccessResult<T> is
     * expected.
     */
    fun denied(
      reason: AuthState,
    ): AccessResult<Nothing> = Denied.Reason(reason = reason)
  }
}
