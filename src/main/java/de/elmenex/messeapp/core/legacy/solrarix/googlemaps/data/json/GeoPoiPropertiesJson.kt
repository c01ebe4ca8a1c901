package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Properties of a point of interest. Names and texts are keyed by language code. Unknown keys are
 * ignored; name and group are required, the linked ids, links and text may be absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoPoiPropertiesJson @JsonCreator constructor(
    @param:JsonProperty("name") val name: Map<String, String>,
    @param:JsonProperty("group") val group: Group,
    @param:JsonProperty("text") val text: Map<String, String>? = null,
    @param:JsonProperty("organization_ids") val organizationIds: List<String>? = null,
    @param:JsonProperty("event_ids") val eventIds: List<String>? = null,
    @param:JsonProperty("event_date_ids") val eventDateIds: List<String>? = null,
    @param:JsonProperty("links") val links: List<LinkPropertyJson>? = null
) {
    /**
     * The POI's kind: its name, the icon and tint of its marker, the marker's priority and the
     * categories that the POI filter selects it by.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Group @JsonCreator constructor(
        @param:JsonProperty("name") val name: Map<String, String>,
        @param:JsonProperty("icon_name") val iconName: String,
        @param:JsonProperty("tint_color") val tintColor: String? = null,
        @param:JsonProperty("priority") val priority: Int = 0,
        @param:JsonProperty("categories") val categories: List<GeoPoiCategoryJson>? = null
    )
}
