/*
 * Coroutine context element found through its companion Key. openSpan always returns null, and
 * every instance equals every other, with the hash taken from the class.
 */
package trace

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TraceSpanContextElement protected constructor() : AbstractCoroutineContextElement(Key) {

  fun openSpan(): TraceHandle? = null

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TraceSpanContextElement) return false
    return true
  }

  override fun hashCode(): Int = javaClass.hashCode()

  override fun toString() = "TraceSpanContextElement(null)"

  companion object Key : CoroutineContext.Key<TraceSpanContextElement>
}
