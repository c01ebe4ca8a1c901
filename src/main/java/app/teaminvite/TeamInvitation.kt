/*
 * Holds one team invitation with its organization, role, optional status and permissions. The
 * inviter and invitee contacts are held in LazyLoader wrappers that may yield null.
 */
package app.teaminvite

import app.result.Contact
import app.result.LazyLoader

data class TeamInvitation(
    val id: String,
    val inviter: LazyLoader<Contact?>,
    val invitee: LazyLoader<Contact?>,
    val organizationName: String,
    val role: Role,
    val status: InvitationStatus?,
    val permissions: List<Permission?>
) {
    /**
     * UNKNOWN lets role stay non-null where status is nullable.
     */
    enum class Role {
        ADMIN,
        MEMBER,
        UNKNOWN
    }

    enum class InvitationStatus {
        INVITED,
        ACCEPTED,
        DECLINED,
        EXPIRED
    }

    enum class Permission {
        CONTENT_MANAGEMENT,
        SHOP_MANAGEMENT,
        ACCESS_MANAGEMENT,
        TEAM_MANAGEMENT,
        LEAD_MANAGEMENT
    }
}
