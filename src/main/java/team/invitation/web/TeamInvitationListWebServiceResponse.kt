/*
 * Reads one page of team invitations from JSON: the page's invitations and a nullable token for
 * fetching the next page, exposed through PagedResults.
 */
package team.invitation.web

import app.fetch.PagedResults
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

data class TeamInvitationListWebServiceResponse @JsonCreator constructor(
    @param:JsonProperty("results") override val results: List<TeamInvitationWebServiceResponse>,
    @param:JsonProperty("nextToken") override val nextToken: String?
) : PagedResults<TeamInvitationWebServiceResponse>
