/*
 * Holds the global search ordering as a list of result types; the list is required, so a missing
 * "order" key fails.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties (ignoreUnknown = true)
data class DynamicGlobalSearchConfigJson @JsonCreator constructor(
    @JsonProperty ("order") val order: List<DynamicGlobalSearchConfigTypeJson>
)
