package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The ids of the navigation items shown under a menu item, in their order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MenuGroupJson @JsonCreator constructor(
    @JsonProperty("itemIds") val itemIds: ArrayList<String>
)
