/*
 * Span handle that is released through Closeable, so callers can scope it with use.
 */
package trace

import java.io.Closeable

interface TraceHandle : Closeable
