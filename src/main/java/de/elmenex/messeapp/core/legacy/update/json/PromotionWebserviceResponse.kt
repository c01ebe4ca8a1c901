package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * promotions.json. The JSON key promotions is held in promotion.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PromotionWebserviceResponse @JsonCreator constructor(
    @JsonProperty("lang") val lang: String?,
    @JsonProperty("promotions") val promotion: List<PromotionJson>
)
