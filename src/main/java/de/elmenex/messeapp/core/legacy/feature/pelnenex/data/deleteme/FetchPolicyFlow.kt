package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme

import app.fetch.SuspendFetcher
import app.fetch.emitWithFetchPolicy
import app.result.DataResult
import app.result.FetchPolicy
import app.result.dataResultFlowCatching
import kotlinx.coroutines.flow.Flow
import retrofit2.Response

/**
 * The results of [fetchPolicy] for one cached entity or list: the cache is read and written through
 * [fetcher], the network through [networkCall] (see [emitWithFetchPolicy]). A failure becomes an
 * error result in the flow.
 */
fun <ApiT : Any, DomainT> flowWithFetchPolicy(
    fetchPolicy: FetchPolicy,
    debugKey: String,
    fetcher: SuspendFetcher<ApiT, DomainT>,
    networkCall: suspend () -> Response<ApiT>,
): Flow<DataResult<DomainT>> = dataResultFlowCatching {
    emitWithFetchPolicy(fetchPolicy, debugKey, fetcher, networkCall)
}
