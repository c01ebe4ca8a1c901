/*
 * Holds one team invitation read from JSON, with each field bound by its JsonProperty name.
 */
package team.invitation.web

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The JSON key inviteeUserId binds to iniviteeId; topic and permissions may be null, and
 * timestamps and status stay raw strings.
 */
data class TeamInvitationWebServiceResponse @JsonCreator constructor(
    @param:JsonProperty("id") val id: String,
    @param:JsonProperty("topic") val topic: String?,
    @param:JsonProperty("organizationId") val organizationId: String,
    @param:JsonProperty("inviterId") val inviterId: String,
    @param:JsonProperty("inviteeUserId") val iniviteeId: String,
    @param:JsonProperty("role") val role: String,
    @param:JsonProperty("permissions") val permissions: List<String>?,
    @param:JsonProperty("resolvedPermissions") val resolvedPermissions: List<String>,
    @param:JsonProperty("sentAt") val sentAt: String,
    @param:JsonProperty("updatedAt") val updatedAt: String,
    @param:JsonProperty("status") val status: String
)
