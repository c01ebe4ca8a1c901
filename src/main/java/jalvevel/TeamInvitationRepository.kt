package jalvevel

import app.result.DataResult
import app.teaminvite.TeamInvitation

/**
 * Team invitations of the backend: the invitations of an invitee, one invitation by
 * id, and the invitee's answer to one.
 */
interface TeamInvitationRepository {
    suspend fun fetchTeamInvitations(userId: String): DataResult<List<TeamInvitation>>
    suspend fun fetchTeamInvitation(invitationId: String): DataResult<TeamInvitation>
    suspend fun acceptTeamInvitation(teamInvitationId: String): DataResult<Unit>
    suspend fun declineTeamInvitation(teamInvitationId: String): DataResult<Unit>
}
