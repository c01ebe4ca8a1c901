package trace

/**
 * Provides trace context; [empty] is the no-op default.
 */
interface TraceContextProvider {
  companion object {
    /**
     * One shared instance, so every default caller gets the same no-op provider.
     */
    val empty: TraceContextProvider = EmptyTraceContext
  }
}
