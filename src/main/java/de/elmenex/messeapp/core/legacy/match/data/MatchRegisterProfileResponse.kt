/*
 * Registration reply that maps profileId into a non-null string. Jackson constructs it through the
 * annotated constructor and skips unknown keys.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchRegisterProfileResponse @JsonCreator constructor(
    @JsonProperty("profileId")
    val profileId: String
)
