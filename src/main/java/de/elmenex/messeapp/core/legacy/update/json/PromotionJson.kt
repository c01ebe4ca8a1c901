package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType
import java.util.Date

/**
 * A promotion of an exhibitor (organizationId), optionally promoting another entity and shown at
 * some of its stands.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PromotionJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("descriptionTitle") val descriptionTitle: String?,
    @JsonProperty("descriptionShort") val descriptionShort: String?,
    @JsonProperty("descriptionLong") val descriptionLong: String?,
    @JsonProperty("validStart") val validStart: Date?,
    @JsonProperty("validEnd") val validEnd: Date?,
    @JsonProperty("logoUrl") val logoUrl: String?,
    @JsonProperty("url") val url: String?,
    @JsonProperty("promotedEntityType") val promotedEntityType: EntityType?,
    @JsonProperty("promotedEntity") val promotedEntity: String?,
    @JsonProperty("organizationId") val organizationId: String,
    @JsonProperty("stands") val stands: List<StandPromotionJson>?,
    @JsonProperty("media") val media: List<MediaPromotionJson>?
)
