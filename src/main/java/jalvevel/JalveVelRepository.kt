package jalvevel

import app.result.DataResult
import app.teaminvite.JalveVel

/**
 * Team invitations (JalveVel) of the backend: the invitations of an invitee, one invitation by
 * id, and the invitee's answer to one.
 */
interface JalveVelRepository {
    suspend fun fetchTeamInvitations(userId: String): DataResult<List<JalveVel>>
    suspend fun fetchJalveVel(invitationId: String): DataResult<JalveVel>
    suspend fun acceptJalveVel(jalveVelId: String): DataResult<Unit>
    suspend fun declineJalveVel(jalveVelId: String): DataResult<Unit>
}
