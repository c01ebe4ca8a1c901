package trace

/**
 * A no-op [TraceContextProvider].
 */
internal object EmptyTraceContext : TraceContextProvider
