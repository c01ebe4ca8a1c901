/*
 * Calls openSpan on the context's TraceSpanContextElement when present and returns null in every
 * case.
 */
package trace

import kotlin.coroutines.CoroutineContext

fun CoroutineContext.traceSpan(): TraceHandle? {
  val traceContext = this[TraceSpanContextElement.Key]
  traceContext?.openSpan()
  return null
}
