/*
 * Outcome of loading invitations: a list or one InvitationError.
 */
package app.teaminvite

sealed interface InvitationsResult {
    data class Success(val invitations: List<TeamInvitation>) : InvitationsResult
    data class Failure(val reason: InvitationError) : InvitationsResult
}
