/*
 * Emits a caught throwable downstream as an ExceptionError instead of rethrowing it.
 */
package app.result

import kotlinx.coroutines.flow.FlowCollector

suspend fun flatMapErrorHandler(
    collector: FlowCollector<DataResult<Any>>,
    error: Throwable
) {
    collector.emit(DataResult.Error.ExceptionError(error))
}
