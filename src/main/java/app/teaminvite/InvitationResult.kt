/*
 * Outcome of one invitation request: the invitation or an InvitationError.
 */
package app.teaminvite

sealed interface InvitationResult {
    data class Success(val invitation: TeamInvitation) : InvitationResult
    data class Failure(val reason: InvitationError) : InvitationResult
}
