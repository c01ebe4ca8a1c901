/*
 * Declares a suspending query for one organization id that returns its team memberships wrapped in
 * DataResult.
 */
package app.data.remote

import app.contacts.TeamMembership
import app.result.DataResult

interface OrganizationDataSource {
    suspend fun listByOrganization(organizationId: String): DataResult<List<TeamMembership>>
}
