package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A stand a promotion is shown at, by stand id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StandPromotionJson @JsonCreator constructor(
    @JsonProperty("id") val id: String
)
