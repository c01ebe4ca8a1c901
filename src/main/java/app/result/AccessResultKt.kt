package app.result

/**
 * Returns the value if [this] is [AccessResult.Granted].
 *
 * @throws AccessDeniedException - if [AccessResult.Denied]
 */
fun <T : Any> AccessResult<T>.getOrThrow(): T = when (this) {
  is AccessResult.Granted<T> -> this.value
  is AccessResult.Denied -> throw AccessDeniedException(this)
}
