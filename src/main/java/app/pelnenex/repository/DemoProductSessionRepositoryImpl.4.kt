package app.pelnenex.repository

import booking.Appointment
import app.booking.AppointmentEntity
import app.data.EntityFlag
import app.demo.session.DemoProductSessionCreateRequest
import app.demoproduct.DemoProductDependencies
import app.demoproduct.toApiCreateRequest
import app.demoproduct.toDomainSession
import app.demoproduct.toSession
import app.exhibition.ExhibitorSource
import app.extensions.DateTimeUtils
import app.fetch.UnconfirmedHandling
import app.fetch.Mapper
import app.fetch.RealmCache
import app.fetch.RealmCache.RealmCacheFactory
import app.fetch.toApiResult
import app.fetch.toDataResult
import app.rental.Rental
import app.result.DataResult
import app.result.ErrorException
import app.result.FetchPolicy
import app.result.dataResultFlowCatching
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import app.result.throwApiError
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSession
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model.ApiDemoProductSessionCheckInRequestBody
import java.net.HttpURLConnection
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class DemoProductSessionRepositoryImpl @Inject constructor(
    internal val resource: DemoProductSessionResource,
    demoProductSessionMapperContext: DemoProductDependencies,
    realmPersistAdapterFactory: RealmCacheFactory<ApiDemoProductSession, Appointment, Rental, DemoProductDependencies>,
) : ExhibitorSource {
    /**
     * Maps API sessions to stored Appointment entities, and stored entities to Rental models. Only
     * the second step uses the dependencies context.
     */
    private val sessionAdapter = Mapper(
        mapperContext = demoProductSessionMapperContext,
        mapApiToData = ::fromApiSession,
        mapDataToDomain = ::toModel
    )

    private val persistAdapter: RealmCache<ApiDemoProductSession, Appointment, Rental, DemoProductDependencies> =
        realmPersistAdapterFactory.create(
            realmClass = Appointment::class.java,
            dataSource = EntityFlag.PRODUCT,
            mappingConfig = sessionAdapter,
            createPersistenceHelperBuilder = ::createBuilder,
        )


    private fun fromApiSession(context: DemoProductDependencies, source: ApiDemoProductSession): Appointment =
        source.toSession()

    private fun toModel(context: DemoProductDependencies, source: Appointment): Rental =
        with(context) { source.toDomainSession() }

    private fun createBuilder() = AppointmentEntity.builder()


    override fun fetchExhibitors(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Rental>>> =
        persistAdapter.listLoader(
            idsLink = true,
            ids = ids
        ).dataResultFlowCatching(
            tag = "DemoProductSessionRepository:getByIds",
            fetchPolicy = fetchPolicy,
            ids = ids,
        )

    override fun fetchExhibitor(id: String, fetchPolicy: FetchPolicy): Flow<DataResult<Rental>> =
        persistAdapter.fetchById(id).dataResultFlowCatching(
            tag = "DemoProductSessionRepository:getById",
            fetchPolicy = fetchPolicy,
            ids = id,
        )

    override suspend fun checkIn(
        id: String,
        checkInUserId: String,
        checkInTime: Date,
        note: String?
    ): DataResult<Rental> {
        val tag = "DemoProductSessionRepository:checkIn"
        // The writer is bound to this session id, so the reloaded session and any 404 handling
        // both apply to that entry.
        val persistToRealm = persistAdapter.singleWriterForId(id)
        val fetchHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
        return try {
            val response = withContext(Dispatchers.IO) {
                // The check-in time is sent as a UTC ISO 8601 string, whatever the device time
                // zone is.
                val requestBody = ApiDemoProductSessionCheckInRequestBody(
                    checkInTeamMemberId = checkInUserId,
                    endDateTime = DateTimeUtils.toUtcISO8601String(checkInTime),
                    note = note ?: ""
                )
                val checkInResponse = resource.checkIn(id, requestBody)
                // The reload below only makes sense after the server accepted the check-in.
                if (!checkInResponse.isSuccessful) {
                    checkInResponse.toApiResult().throwApiError()
                }
                // reload the session after a successful check-in
                resource.get(id)
            }
            withContext(Dispatchers.IO) {
                response.toDataResult().mapWithDefaults(
                    default = { apiError ->
                        if (apiError.error.code == HttpURLConnection.HTTP_NOT_FOUND) {
                            debug2("FetchUtils", "$tag - api call - not found")
                            if (fetchHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                                // A 404 runs the writer without a value; any other error code is
                                // only logged. In both cases the API error is still returned. The
                                // policy is a local constant, so this branch always runs on 404.
                                persistToRealm.run()
                            }
                        } else {
                            error(
                                tag = "FetchUtils",
                                msg = "${tag} - HTTP ${apiError.error.code}",
                            )
                        }
                        apiError
                    },
                    transform = { value ->
                        value ?: throw IllegalStateException("$tag - successful response but empty body")
                        debug2("FetchUtils", "$tag - api call - success")
                        persistToRealm.send(value)
                    },
                )
            }
        } catch (e: CancellationException) {
            // Cancellation must be rethrown so the coroutine actually stops; without this catch
            // the generic Exception branch below would swallow it and return an ExceptionError.
            throw e
        } catch (e: ErrorException) {
            // A failed check-in ends the IO block here, so the session is not reloaded and its API
            // error becomes the returned result.
            e.error
        } catch (e: Exception) {
            // A successful response with an empty body lands here as an IllegalStateException from
            // the transform step, along with any other failure.
            DataResult.Error.ExceptionError(e = e)
        }
    }

    override suspend fun submitRequest(
        request: DemoProductSessionCreateRequest,
    ): DataResult<Rental> {
        val tag = "DemoProductSessionRepository:create"
        // Unlike check-in, no id exists before the server creates the session, so the writer is
        // not bound to one.
        val persistToRealm = persistAdapter.singleWriter()
        val fetchHandling = UnconfirmedHandling.HANDLE_UNCONFIRMED
        return try {
            val response = withContext(Dispatchers.IO) {
                resource.create(request.toApiCreateRequest())
            }
            withContext(Dispatchers.IO) {
                response.toDataResult().mapWithDefaults(
                    default = { apiError ->
                        if (apiError.error.code == HttpURLConnection.HTTP_NOT_FOUND) {
                            debug2("FetchUtils", "$tag - api call - not found")
                            if (fetchHandling == UnconfirmedHandling.HANDLE_UNCONFIRMED) {
                                persistToRealm.run()
                            }
                        } else {
                            error(
                                tag = "FetchUtils",
                                msg = "${tag} - HTTP ${apiError.error.code}",
                            )
                        }
                        apiError
                    },
                    transform = { value ->
                        value ?: throw IllegalStateException("$tag - successful response but empty body")
                        debug2("FetchUtils", "$tag - api call - success")
                        persistToRealm.send(value)
                    },
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: ErrorException) {
            e.error
        } catch (e: Exception) {
            DataResult.Error.ExceptionError(e = e)
        }
    }
}
