package app.pelnenex.repository

import app.fetch.RemoteCall
import app.fetch.UnconfirmedHandling
import app.fetch.toDataResult
import app.rental.Equipment
import app.result.DataResult
import app.result.mapWithDefaults
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

class FetchResponseFlow(
    private val response: Response<*>,
    private val name: String,
    private val handling: UnconfirmedHandling,
    private val errorCall: RemoteCall,
    private val successCall: RemoteCall
) : suspend (CoroutineScope) -> DataResult<List<Equipment>> {

    override suspend fun invoke(scope: CoroutineScope): DataResult<List<Equipment>> {
        // API errors go to ErrorCodeHandler and successful bodies to SuccessResultHandler. Both
        // tag their log messages with name, which tells the calls apart.
        return response.toDataResult()
            .mapWithDefaults(
                errors = ErrorCodeHandler(
                    name,
                    handling,
                    errorCall
                ),
                mapper = SuccessResultHandler(
                    name,
                    successCall
                )
            )
    }
}
