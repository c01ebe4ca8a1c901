/*
 * Ways an invitation request can fail: a message, a wrong invitee email, or unknown.
 */
package app.teaminvite

sealed interface InvitationError {
    data class Error(val message: String) : InvitationError
    data class WrongEmail(val inviteeEmail: String) : InvitationError
    object UnknownError : InvitationError
}
