/*
 * Gives an organization's string-keyed counts, either suspending with an error result or read
 * directly.
 */
package organization.members

import app.geofence.ErrorDescriptor
import app.geofence.Result

interface OrganizationMemberCounts {
    suspend operator fun invoke(organizationId: String): Result<ErrorDescriptor, Map<String, Int>>

    fun getCounts(organizationId: String): Map<String, Int>
}
