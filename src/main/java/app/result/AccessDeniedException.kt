/*
 * Exception thrown by getOrThrow that carries the Denied result which caused it.
 */
package app.result

class AccessDeniedException(
  val denied: AccessResult.Denied,
) : RuntimeException()
