/*
 * Describes one permission screen link as an action type string plus its parameter, both taken
 * from JSON as they stand.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Both properties are non-null, so a missing or null key fails deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DynamicPermissionScreenLinkConfigJson @JsonCreator constructor(
        @JsonProperty("actionType") val actionType: String,
        @JsonProperty("actionParam") val actionParam: String
)
