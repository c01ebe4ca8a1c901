/*
 * Fetches team invitations through the repository and turns each result into a dialog on whichever
 * activity is current, offering accept and decline and, for the startup check only, a later
 * button. Both public entry points launch on one main-dispatcher scope whose SupervisorJob keeps a
 * failed job from cancelling the others. Postponed invitation ids live in the preference store as
 * one comma-separated string, read before filtering and extended by the later button. A failed
 * startup fetch ends silently, while a failed link lookup or a failed answer ends in an error
 * dialog.
 */
package de

import androidx.appcompat.app.AlertDialog
import app.backend.UserProfileRepository
import app.res.AppHolder
import app.res.R
import app.result.DataResult
import app.result.getOrNull
import app.teaminvite.InvitationError
import app.teaminvite.InvitationResult
import app.teaminvite.InvitationsResult
import app.teaminvite.TeamInvitation
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey.TEAM_INVITATION_POSTPONED_INVITATIONS
import jalvevel.TeamInvitationRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Presents the team invitations of the signed-in user: the open ones each time the
 * communication center starts (unless postponed with "later"), and the one of an invitation link
 * ("invitation" token and "inviteeEmail"). The user accepts or declines each in a dialog.
 */
@Singleton
class TeamInvitationManager @Inject constructor(
    private val repository: TeamInvitationRepository,
    private val userProfileRepository: UserProfileRepository,
    private val preferences: PreferenceStore2,
) {
    /**
     * The main dispatcher is needed because the coroutines build and show AlertDialogs; nothing
     * here cancels the scope, so it lives as long as this singleton.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Shows the open invitations of the signed-in user that were not postponed. */
    fun checkTeamInvitations() {
        // Without a profile or an id there is no one to fetch for, so nothing is launched.
        val userId = userProfileRepository.getProfileWithId()?.id ?: return
        scope.launch {
            // When getOrNull yields null the result becomes an unknown-error failure, and the next
            // line drops any failure without a dialog.
            val result = repository.fetchTeamInvitations(userId).getOrNull()
                ?.let { InvitationsResult.Success(it) }
                ?: InvitationsResult.Failure(InvitationError.UnknownError)
            if (result !is InvitationsResult.Success) return@launch
            // Read once per check, so an id postponed while these dialogs are open is only skipped
            // from the next check on.
            val postponed = postponedIds()
            // Every open, not postponed invitation gets its own dialog at once; with two such
            // invitations, two dialogs stack on the activity.
            result.invitations
                .filter { it.status == TeamInvitation.InvitationStatus.INVITED && it.id !in postponed }
                .forEach { show(it, postponable = true) }
        }
    }

    /** Shows the invitation [invitationId] sent to [inviteeEmail], if that is the user's address. */
    fun handleInvitation(invitationId: String, inviteeEmail: String) {
        val email = userProfileRepository.getProfile()?.email
        scope.launch {
            val result = when {
                email == null || !email.equals(inviteeEmail, ignoreCase = true) ->
                    InvitationResult.Failure(InvitationError.WrongEmail(inviteeEmail))
                else -> repository.fetchTeamInvitation(invitationId).getOrNull()
                    ?.let { InvitationResult.Success(it) }
                    ?: InvitationResult.Failure(InvitationError.UnknownError)
            }
            when (result) {
                is InvitationResult.Success -> show(result.invitation, postponable = false)
                is InvitationResult.Failure -> showError(result.reason)
            }
        }
    }

    private suspend fun show(invitation: TeamInvitation, postponable: Boolean) {
        // With no current activity, nothing is shown at all, not even the error for a closed
        // invitation.
        val activity = AppHolder.getService().getActivityProvider().currentActivity ?: return
        val inviter = invitation.inviter.get()
        // Null name parts drop out, so a missing first name gives just the last name and a missing
        // inviter an empty string.
        val inviterName = listOfNotNull(inviter?.firstName, inviter?.lastName).joinToString(" ")
        // A link can point at an invitation that is no longer open; it then gets the not-open
        // error instead of the accept dialog.
        if (invitation.status != TeamInvitation.InvitationStatus.INVITED) {
            showError(InvitationError.Error(activity.getString(R.string.team_invitation_not_open)))
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.team_invitation_title)
            .setMessage(activity.getString(R.string.team_invitation_message, inviterName, invitation.organizationName))
            .setPositiveButton(R.string.team_invitation_accept) { _, _ -> answer(invitation.id, accept = true) }
            .setNegativeButton(R.string.team_invitation_decline) { _, _ -> answer(invitation.id, accept = false) }
        // Only the startup check offers later; an invitation opened from a link must be accepted
        // or declined.
        if (postponable) {
            builder.setNeutralButton(R.string.team_invitation_later) { _, _ -> postpone(invitation.id) }
        }
        builder.show()
    }

    private fun answer(invitationId: String, accept: Boolean) {
        scope.launch {
            // Success needs no feedback; only DataResult.Error shows the generic error dialog.
            val result = if (accept) repository.acceptTeamInvitation(invitationId) else repository.declineTeamInvitation(invitationId)
            if (result is DataResult.Error) showError(InvitationError.UnknownError)
        }
    }

    private fun showError(error: InvitationError) {
        // Without a current activity the error is dropped.
        val activity = AppHolder.getService().getActivityProvider().currentActivity ?: return
        val message = when (error) {
            is InvitationError.Error -> error.message
            is InvitationError.WrongEmail -> activity.getString(R.string.team_invitation_wrong_email, error.inviteeEmail)
            InvitationError.UnknownError -> activity.getString(R.string.team_invitation_error)
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.team_invitation_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun postponedIds(): Set<String> =
        preferences[TEAM_INVITATION_POSTPONED_INVITATIONS, ""].split(',').filter { it.isNotEmpty() }.toSet()

    private fun postpone(invitationId: String) {
        // Adding to a set keeps ids unique, so postponing the same invitation twice stores it
        // once.
        preferences.put(TEAM_INVITATION_POSTPONED_INVITATIONS, (postponedIds() + invitationId).joinToString(","))
    }
}
