/*
 * Converts a team membership web response into the domain TeamMembership, callable only within a
 * DefaultRatingScope context.
 */
package lead

import app.contacts.TeamMembership
import de.elmenex.messeapp.core.legacy.feature.networking.data.api.model.TeamMembershipWebServiceResponse
import java.time.Instant

context(DefaultRatingScope)
/**
 * Instant.parse expects an ISO-8601 instant; any other createdAt throws DateTimeParseException.
 */
fun TeamMembershipWebServiceResponse.toDomain(): TeamMembership = TeamMembership(
  personId = personId,
  organizationId = organizationId,
  createdAt = Instant.parse(createdAt),
  shareContactsWithTeam = shareContactsWithTeam,
  isVisibleAsContact = visibleAsContact,
)
