package app.userdata

import app.contacts.TeamMembership
import app.data.remote.OrganizationDataSource
import app.result.AccessDeniedException
import app.result.AccessResult
import app.result.DataResult
import app.result.LoginStateProvider
import java.util.concurrent.CancellationException
import javax.inject.Inject

/** Default [TeamMembershipService]; loads memberships only after the auth gate lets the call through. */
class TeamMembershipServiceImpl @Inject constructor(
    private val authGate: LoginStateProvider,
    private val teamMembershipRepository: OrganizationDataSource,
) : TeamMembershipService {
    /**
     * A denial from the gate is returned unchanged; the repository is only called once access is
     * granted.
     */
    override suspend fun listByOrganization(
        organizationId: String
    ): AccessResult<DataResult<List<TeamMembership>>> =
        when (val access = authGate.ensureLoggedIn()) {
            is AccessResult.Denied -> access
            is AccessResult.Granted -> try {
                AccessResult.Granted(teamMembershipRepository.listByOrganization(organizationId))
            } catch (e: CancellationException) {
                // cancellation has to reach the caller
                throw e
            } catch (e: AccessDeniedException) {
                // A denial thrown by the repository becomes a failure result, not an exception.
                e.denied
            } catch (e: Exception) {
                // Other exceptions become Error; Throwables that are not Exceptions still
                // propagate.
                AccessResult.Denied.Exception(e)
            }
        }
}
