package app.userdata

import app.contacts.TeamMembership
import app.result.AccessResult
import app.result.DataResult

/** Access to an organization's team membership list. */
interface TeamMembershipService {
    /** The memberships of [organizationId]. */
    suspend fun listByOrganization(organizationId: String): AccessResult<DataResult<List<TeamMembership>>>
}
