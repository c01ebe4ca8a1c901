/*
 * Converts a team invitation web response into the domain TeamInvitation. The organization name is
 * read at once from Realm, while both users are loaded later through LazyLoader blocks that use
 * the context's user repository. Private helpers match role, status and permission strings
 * exactly, and each has its own fallback for unmatched input.
 */
package jalvevel.data

import app.exhibitor2.ExhibitorRealm
import app.result.FetchPolicy
import app.result.LazyLoader
import app.result.getOrNull
import app.teaminvite.TeamInvitation
import kotlinx.coroutines.flow.first
import team.invitation.web.TeamInvitationWebServiceResponse

/**
 * The organization name falls back to an empty string when no ExhibitorRealm has a matching
 * realmId, and a null permissions list becomes an empty list.
 */
fun TeamInvitationWebServiceResponse.toDomain(
    context: TeamInvitationContext
): TeamInvitation {
    // The realm is closed when this function returns, so it is used only for the organization
    // name; the LazyLoader blocks read from the repository alone.
    context.realmProvider.get().use { realm ->
        return TeamInvitation(
            id = id,
            // cached contact first; without a name it is fetched again bypassing the cache
            inviter = LazyLoader {
                val inviter = context.userRepository.getById(this.inviterId, FetchPolicy.DEFAULT).first()?.getOrNull()
                // A null result, or a user whose first and last names are both null, triggers the
                // second fetch; a user with only one of the names set is kept.
                if (inviter?.firstName != null || inviter?.lastName != null) {
                    inviter
                } else {
                    context.userRepository.getById(this.inviterId, FetchPolicy.NO_CACHE).first()?.getOrNull()
                }
            }, invitee = LazyLoader {
                val invitee = context.userRepository.getById(this.iniviteeId, FetchPolicy.DEFAULT).first()?.getOrNull()
                if (invitee?.firstName != null || invitee?.lastName != null) {
                    invitee
                } else {
                    context.userRepository.getById(this.iniviteeId, FetchPolicy.NO_CACHE).first()?.getOrNull()
                }
            },
            organizationName = realm.where(ExhibitorRealm::class.java)
                .equalTo("realmId", this.organizationId).findFirst()?.name ?: "",
            role = this.role.toRole(),
            status = this@toDomain.status.toStatus(),
            permissions = this@toDomain.permissions?.map { it.toPermission() } ?: emptyList()
        )
    }
}

/**
 * Matching is case-sensitive, and any other string maps to null, so the permissions list can hold
 * null entries.
 */
private fun String.toPermission(): TeamInvitation.Permission? {
    return when (this) {
        "CONTENT_MANAGEMENT" -> TeamInvitation.Permission.CONTENT_MANAGEMENT
        "SHOP_MANAGEMENT" -> TeamInvitation.Permission.SHOP_MANAGEMENT
        "ACCESS_MANAGEMENT" -> TeamInvitation.Permission.ACCESS_MANAGEMENT
        "LEAD_MANAGEMENT" -> TeamInvitation.Permission.LEAD_MANAGEMENT
        "TEAM_MANAGEMENT" -> TeamInvitation.Permission.TEAM_MANAGEMENT
        else -> null
    }
}

/**
 * These literals are lowercase, unlike the other helpers, and null or any other value yields
 * UNKNOWN rather than null.
 */
private fun String?.toRole(): TeamInvitation.Role {
    return when (this) {
        "admin" -> TeamInvitation.Role.ADMIN;
        "member" -> TeamInvitation.Role.MEMBER
        else -> TeamInvitation.Role.UNKNOWN
    }
}

private fun String?.toStatus(): TeamInvitation.InvitationStatus? {
    return when (this) {
        "INVITED" -> TeamInvitation.InvitationStatus.INVITED
        "ACCEPTED" -> TeamInvitation.InvitationStatus.ACCEPTED
        "EXPIRED" -> TeamInvitation.InvitationStatus.EXPIRED
        "DECLINED" -> TeamInvitation.InvitationStatus.DECLINED
        else -> null
    }
}
