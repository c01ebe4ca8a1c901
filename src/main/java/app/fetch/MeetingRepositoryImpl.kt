/*
 * Fetches channel data through MeetingResource and turns each response into a DataResult of
 * StreamInfo domain objects. Both methods take the same path: the resource call runs on the IO
 * dispatcher, then toDataResult and mapWithDefaults either log an ApiError and pass it through, or
 * map a non-null body with a NetworkMapper built on the injected DefaultRealmSource. A null body
 * throws, and any exception leaving that block becomes a DataResult error, except cancellation,
 * which is rethrown.
 */
package app.fetch

import app.result.DataResult
import app.result.ErrorException
import app.result.MeetingRepository
import app.result.StreamInfo
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.match.MeetingResource
import de.elmenex.messeapp.core.legacy.match.data.ChannelInfoJson
import de.elmenex.messeapp.core.legacy.match.data.ChannelListResponseJson
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MeetingRepositoryImpl @Inject constructor(
    private val resource: MeetingResource,
    channelInfoMapperContext: DefaultRealmSource,
) : MeetingRepository {

    /**
     * One mapper serves both methods; each ChannelInfoJson is converted through toChannelInfo.
     */
    private val channelInfoMapper = NetworkMapper<DefaultRealmSource, ChannelInfoJson, StreamInfo>(
        channelInfoMapperContext
    ) { t ->
        t.toChannelInfo()
    }

    override suspend fun getChannels(): DataResult<List<StreamInfo>> {

        val label = "MeetingRepository:listChannels"

        // List form of the shared mapper, applied below to data.channels.
        val mapper = channelInfoMapper.mapList()

        try {

            val res = withContext(Dispatchers.IO) { resource.list() }

            return withContext(Dispatchers.IO) {
                res.toDataResult()
                    .mapWithDefaults(
                        onError = { e: DataResult.Error.ApiError ->
                            val code = e.error.httpCode
                            when (code) {
                                // A 404 is logged only at debug level as not found; other codes
                                // are logged as errors, and in both cases the ApiError is returned
                                // unchanged.
                                404 -> debug2("FetchUtils", "$label - api call - not found")
                                else -> error("FetchUtils", "$label - HTTP $code")
                            }
                            e // pass through
                        },
                        onSuccess = { _, data: ChannelListResponseJson? ->
                            if (data == null) {
                                // A successful response without a body counts as a failure, not as
                                // an empty list.
                                throw IllegalStateException("$label - successful response but empty body")
                            } else {
                                debug2("FetchUtils", "$label - api call - success")
                                mapper.mapApiToDomain(mapper.mapperContext, data.channels)
                            }
                        },
                    )
            }

        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation keeps propagating instead of being wrapped as
            // ExceptionError by the generic catch below.
            throw e
        } catch (e: ErrorException) {
            // ErrorException already carries a DataResult error, which is returned as it is.
            return e.error
        } catch (e: Exception) {
            // Covers the empty-body IllegalStateException and any other failure.
            return DataResult.Error.ExceptionError(e)
        }

    }

    override suspend fun getChannelInfo(channelId: String): DataResult<StreamInfo> {

        val label = "MeetingRepository:getChannelInfo"

        val mapper = channelInfoMapper

        try {

            // Same flow as getChannels, but for one channel by channelId, mapped without the list
            // mapper.
            val res = withContext(Dispatchers.IO) { resource.getChannelInfo(channelId) }

            return withContext(Dispatchers.IO) {
                res.toDataResult()
                    .mapWithDefaults(
                        onError = { e: DataResult.Error.ApiError ->
                            val code = e.error.httpCode
                            when (code) {
                                404 -> debug2("FetchUtils", "$label - api call - not found")
                                else -> error("FetchUtils", "$label - HTTP $code")
                            }
                            e // pass through
                        },
                        onSuccess = { _, data: ChannelInfoJson? ->
                            if (data == null) {
                                throw IllegalStateException("$label - successful response but empty body")
                            } else {
                                debug2("FetchUtils", "$label - api call - success")
                                mapper.mapApiToDomain(mapper.mapperContext, data)
                            }
                        },
                    )
            }

        } catch (e: CancellationException) {
            throw e
        } catch (e: ErrorException) {
            return e.error
        } catch (e: Exception) {
            return DataResult.Error.ExceptionError(e)
        }

    }

}
