/*
 * Wraps an upstream result flow so that each collect call starts a new upstream collection through
 * a collector that converts every value with three handlers. Nothing runs until collect is called.
 */
package app.result

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps every result of the upstream flow through the given handlers
class MappedFlow<T, R>(
    private val flow: Flow<DataResult<T>>,
    private val onApiError: suspend (DataResult.Error.ApiError) -> DataResult<R>,
    private val onException: suspend (DataResult.Error.ExceptionError) -> DataResult<R>,
    private val onSuccess: suspend (DataResult.Success<T>, T?) -> R
) : Flow<DataResult<R>> {
    override suspend fun collect(collector: FlowCollector<DataResult<R>>) {
        flow.collect(
            MappedFlowCollector(collector, onApiError, onException, onSuccess)
        )

    }
}

class MappedFlowCollector<T,R>(
    private val downstream: FlowCollector<DataResult<R>>,
    private val onApiError: suspend (DataResult.Error.ApiError) -> DataResult<R>,
    private val onException: suspend (DataResult.Error.ExceptionError) -> DataResult<R>,
    private val onSuccess: suspend (DataResult.Success<T>, T?) -> R
) : FlowCollector<DataResult<T>> {
    /**
     * Each upstream value is converted by the map extension and emitted once downstream, one for
     * one and in order.
     */
    override suspend fun emit(value: DataResult<T>) {
        downstream.emit(
            value.map(onApiError,onException,onSuccess)
        )
    }

}
