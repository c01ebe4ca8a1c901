/*
 * Immutable record linking a person to an organization with two sharing flags.
 */
package app.contacts

import java.time.Instant

data class TeamMembership(
    val personId: String,
    val organizationId: String,
    val createdAt: Instant,
    val shareContactsWithTeam: Boolean,
    val isVisibleAsContact: Boolean
)
