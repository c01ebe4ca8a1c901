/*
 * Maps one JSON request group: an integer group number plus an optional person and an optional
 * organization reference.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, so extra server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestGroupJson(
    @JsonProperty("group") @JvmField val group: Int,
    @JsonProperty("sotUser") @JvmField val sotUser: MatchPersonJson?,
    @JsonProperty("orgaConnectionRequest") @JvmField val orgaConnectionRequest: MatchOrganizationRefJson?
)
