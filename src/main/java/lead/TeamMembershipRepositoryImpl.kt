package lead

import app.contacts.TeamMembership
import app.data.remote.OrganizationDataSource
import app.fetch.NetworkMapper
import app.fetch.mapList
import app.fetch.toDataResult
import app.result.DataResult
import app.result.ErrorException
import app.result.debug2
import app.result.error
import app.result.mapWithDefaults
import de.elmenex.messeapp.core.legacy.feature.networking.data.api.TeamMembershipResource
import de.elmenex.messeapp.core.legacy.feature.networking.data.api.model.TeamMembershipWebServiceResponse
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TeamMembershipRepositoryImpl @Inject constructor(
        private val teamMembershipResource: TeamMembershipResource,
        teamMembershipMapperContext: DefaultRatingScope
) : OrganizationDataSource {

    /**
     * Built once per repository instance and shared by every call; listByOrganization derives its
     * list mapper from it.
     */
    private val networkResult = NetworkMapper<DefaultRatingScope, TeamMembershipWebServiceResponse, TeamMembership>(teamMembershipMapperContext) {
        it.toDomain()
    }

    override suspend fun listByOrganization(organizationId: String): DataResult<List<TeamMembership>> {
        val tag = "TeamMembershipRepository:listByOrganization"
        val listMapper = networkResult.mapList()

        return try {
            // The request and the mapping both run on the IO dispatcher, so callers may invoke
            // this from the main thread.
            val response = withContext(Dispatchers.IO) { teamMembershipResource.listByOrganization(organizationId) }
            withContext(Dispatchers.IO) {
                response.toDataResult().mapWithDefaults(
                        { httpError ->
                            val code = httpError.error.httpCode
                            // A 404 is logged only at debug level and any other code at error
                            // level; in both cases the same error value is returned.
                            if (code == 404) {
                                debug2("FetchUtils", "$tag - api call - not found")
                            } else {
                                error("FetchUtils", "$tag - HTTP $code")
                            }
                            httpError
                        },
                        onSuccess = { _, body ->
                            if (body == null) {
                                // A success response without a body counts as a failure: this
                                // exception is caught below and returned as
                                // DataResult.Error.ExceptionError.
                                throw IllegalStateException("$tag - successful response but empty body")
                            }
                            debug2("FetchUtils", "$tag - api call - success")
                            listMapper.mapApiToDomain(listMapper.mapperContext, body.entries)
                        }
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the caller still cancels the coroutine instead of
            // turning into an ExceptionError result.
            throw e
        } catch (e: ErrorException) {
            // ErrorException already carries a DataResult error, which is returned as it is.
            e.error
        } catch (e: Exception) {
            // Any other failure, including mapping errors, is wrapped rather than thrown.
            DataResult.Error.ExceptionError(e)
        }
    }
}
