/*
 * Wraps the top-level "config" object of a dynamic configuration response.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties (ignoreUnknown = true)
/**
 * config is non-null, so a response without that key fails to deserialize.
 */
data class DynamicConfigJsonResponse @JsonCreator constructor(
    @JsonProperty ("config") val config: DynamicConfigJson
)
